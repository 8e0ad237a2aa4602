/*
 * Callbacks reporting navigation outcomes: the requested fragment was not found, or navigation
 * finished.
 */
package com.ixrorex.mykyivstar.presentation.navigation;

public interface NavigationListener {
    public void onFragmentNotFound();

    public void onNavigationFinished();
}
