/*
 * Stand-in for Google Play services' GoogleApiClient (com.google.android.gms:play-services-base, served
 * by Google's Maven only): the app's connection to Play services' APIs. There is no Play services app
 * here: the APIs hand their work on to the Android framework, so connecting always succeeds.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    /**
     * Hears when the client connects and when the connection is suspended.
     */
    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /**
     * Builds a client for the APIs added to it.
     */
    public static class Builder {

        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Adds an API to the client; the APIs here hand their work on to the framework and need no
         * connection of their own.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /**
         * This stub builds a client even when no API was added, while Play services' build()
         * throws IllegalArgumentException then.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(context, connectionCallbacks);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable onConnected = new Runnable() {
        @Override
        public void run() {
            connected = true;
            for (ConnectionCallbacks callbacks : connectionCallbacks) {
                callbacks.onConnected(null);
            }
        }
    };
    private boolean connected;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    /**
     * Connects the client; the callbacks hear of it on the main thread.
     */
    public void connect() {
        if (!connected) {
            handler.removeCallbacks(onConnected);
            handler.post(onConnected);
        }
    }

    public void disconnect() {
        handler.removeCallbacks(onConnected);
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return context;
    }
}
