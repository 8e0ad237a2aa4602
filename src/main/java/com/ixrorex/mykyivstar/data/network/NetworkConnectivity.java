/*
 * Tells whether the device has a connected active network, using the system ConnectivityManager
 * fetched once in the constructor.
 */
package com.ixrorex.mykyivstar.data.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

public class NetworkConnectivity {
    private final ConnectivityManager connectivityManager;

    public NetworkConnectivity(@NonNull Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * @return true if the active network is connected, false otherwise.
     */
    public boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network; that case counts as
        // unavailable.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
