/*
 * Callback interface run when a search suggestion row is picked.
 */
package com.ixrorex.mykyivstar.presentation.actionbar;

public interface OnSearchSuggestionPressedListener {

    /**
     * The position is the row index in the suggestion adapter.
     */
    void onSearchSuggestionPressed(int position);
}
