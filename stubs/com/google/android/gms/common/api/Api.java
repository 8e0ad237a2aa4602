/*
 * Stand-in for Google Play services' Api (com.google.android.gms:play-services-base, served by Google's
 * Maven only): names an API a GoogleApiClient is built for.
 */
package com.google.android.gms.common.api;

/**
 * Not generic here, unlike Play services, whose Api takes a type parameter for its options.
 */
public class Api {
}
