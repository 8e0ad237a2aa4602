/*
 * Callback fired after user data and then all cookies are cleared.
 */
package com.ixrorex.mykyivstar.domain.logout;

public interface OnDataClearedListener {
    void onDataCleared();
}
