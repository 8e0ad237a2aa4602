/*
 * Callback contract for the outcome of a tab list request: a list on success, or the
 * ExecutionException on failure.
 */
package com.ixrorex.mykyivstar.domain.tabs;

import com.ixrorex.mykyivstar.data.model.TabInfo;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;

import java.util.List;

public interface GetTabListener {
    void onTabsResult(List<TabInfo> tabInfoList);

    void onTabError(ExecutionException executionException);
}
