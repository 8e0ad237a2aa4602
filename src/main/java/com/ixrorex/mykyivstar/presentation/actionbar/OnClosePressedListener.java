/*
 * Callback interface run when the toolbar's close menu item is clicked.
 */
package com.ixrorex.mykyivstar.presentation.actionbar;

public interface OnClosePressedListener {

    void onClosePressed();
}
