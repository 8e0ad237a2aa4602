package com.ixrorex.mykyivstar.data.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Monitors the network connectivity and notifies the registered {@link NetworkListener}s of its changes.
 * <p>
 * It is declared in the manifest as the receiver of the connectivity change broadcast
 * (android.net.conn.CONNECTIVITY_CHANGE): every broadcast is handed on to the instance returned by {@link #get()},
 * which holds the listeners.
 */
public class NetworkMonitor extends BroadcastReceiver {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(NetworkMonitor.class);

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private final Set<NetworkListener> networkListeners = new CopyOnWriteArraySet<>();

    public static NetworkMonitor get() {
        return INSTANCE;
    }

    public void registerNetworkListener(@NonNull NetworkListener networkListener) {
        networkListeners.add(networkListener);
    }

    public void unregisterNetworkListener(@NonNull NetworkListener networkListener) {
        networkListeners.remove(networkListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkState networkState = new NetworkConnectivity(context).isNetworkAvailable() ? NetworkState.ON : NetworkState.OFF;
        LOGGER.d("onReceive(networkState=%s)", networkState);
        get().notifyNetworkStateChange(networkState);
    }

    private void notifyNetworkStateChange(NetworkState networkState) {
        for (NetworkListener networkListener : networkListeners) {
            networkListener.onNetworkStateChange(networkState);
        }
    }
}
