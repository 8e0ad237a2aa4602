/*
 * Clears stored user data; the logout flow invokes it through its executor.
 */
package com.ixrorex.mykyivstar.domain.logout;

public interface UserDataDelegate {
    void clearUserData();
}
