package com.ixrorex.mykyivstar.data.network;

import android.support.annotation.NonNull;

public interface NetworkListener {

    /**
     * Called when the network connectivity changes.
     *
     * @param networkState {@link NetworkState#ON} when the network is available, {@link NetworkState#OFF} otherwise
     */
    void onNetworkStateChange(@NonNull NetworkState networkState);
}
