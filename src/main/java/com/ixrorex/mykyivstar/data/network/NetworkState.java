/*
 * The two connectivity states NetworkMonitor hands to its listeners.
 */
package com.ixrorex.mykyivstar.data.network;

public enum NetworkState {
    ON, OFF
}
