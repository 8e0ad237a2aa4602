/*
 * Callback interface with one method, for reacting to cookies being cleared.
 */
package com.ixrorex.mykyivstar.domain.http.cookie;

public interface CookiesClearedListener {
    void onCookiesCleared();
}
