/*
 * Callback interface run when the toolbar's navigation (back) control is clicked.
 */
package com.ixrorex.mykyivstar.presentation.actionbar;

public interface OnBackPressedListener {

    void onToolbarBackPressed();
}
