/*
 * Creates AuthLocalDataSource objects for Dagger: get asks the held Context provider for a Context
 * on each call and passes it to newInstance, so each call builds a new instance.
 */
package com.velvetec.ecomsdk.data.data_source;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthLocalDataSource_Factory implements Factory<AuthLocalDataSource> {
  private final Provider<Context> contextProvider;

  public AuthLocalDataSource_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AuthLocalDataSource get() {
    return newInstance(contextProvider.get());
  }

  public static AuthLocalDataSource_Factory create(Provider<Context> contextProvider) {
    return new AuthLocalDataSource_Factory(contextProvider);
  }

  /**
   * Builds the object directly from a Context, with no provider needed.
   */
  public static AuthLocalDataSource newInstance(Context context) {
    return new AuthLocalDataSource(context);
  }
}
