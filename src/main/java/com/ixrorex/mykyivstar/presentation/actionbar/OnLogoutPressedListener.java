/*
 * Callback interface run when the toolbar's logout text view is clicked.
 */
package com.ixrorex.mykyivstar.presentation.actionbar;

public interface OnLogoutPressedListener {

    void onToolbarLogoutPressed();
}
