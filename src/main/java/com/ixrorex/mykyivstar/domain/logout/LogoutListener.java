/*
 * Callback told once logout has cleared user data and cookies.
 */
package com.ixrorex.mykyivstar.domain.logout;

public interface LogoutListener {
    void onLogoutCompleted();

}
