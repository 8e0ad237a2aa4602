/*
 * Callback interface run when the toolbar's refresh menu item is clicked.
 */
package com.ixrorex.mykyivstar.presentation.actionbar;

public interface OnRefreshPressedListener {

    void onRefreshPressed();
}
