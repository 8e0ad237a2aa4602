/*
 * Callback fired when a filter selection has been completed.
 */
package com.ixrorex.mykyivstar.domain.shops;

public interface FilterSelectionListener {
    void onFilterSelectionCompleted();
}
