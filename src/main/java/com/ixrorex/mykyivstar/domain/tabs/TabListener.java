/*
 * Callback contract through which TabsController delivers either a full TabConfig or the tab
 * request error.
 */
package com.ixrorex.mykyivstar.domain.tabs;

import com.ixrorex.mykyivstar.domain.executor.ExecutionException;

public interface TabListener {
    public void onTabDataRetrieved(TabConfig tabConfig);
    public void onTabError(ExecutionException executionException);
}
