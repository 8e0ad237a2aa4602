/*
 * Fetches the list of tab descriptions from one URL as a Callable. call() delegates to getTabInfo,
 * which wraps a TabsRequest in a LocalizedBaseRequest, sends it through the request executor and
 * returns the parsed TabInfo list.
 */
package com.ixrorex.mykyivstar.domain.tabs;

import com.ixrorex.mykyivstar.data.http.LocalizedBaseRequest;
import com.ixrorex.mykyivstar.data.http.RequestExecutor;
import com.ixrorex.mykyivstar.data.http.TabsRequest;
import com.ixrorex.mykyivstar.data.http.TabsResponse;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.TabInfo;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.util.List;
import java.util.concurrent.Callable;

public class GetTabsTask implements Callable<List<TabInfo>> {
    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(GetTabsTask.class);
    private final RequestExecutor httpRequestExecutor;
    private final String getTabsUrl;

    public GetTabsTask(RequestExecutor httpRequestExecutor, String getTabsUrl) {
        this.httpRequestExecutor = httpRequestExecutor;
        this.getTabsUrl = getTabsUrl;
    }

    @Override
    public List<TabInfo> call() throws Exception {
        return getTabInfo();
    }

    /**
     * Unlike the shop task, the TemplatesEngineException is not wrapped here and reaches the
     * caller of call() as is.
     */
    List<TabInfo> getTabInfo() throws TemplatesEngineException {
        LOGGER.v("getTabInfo()");
        TabsRequest request = new TabsRequest(getTabsUrl);
        // The cast assumes the executor answers a TabsRequest with a TabsResponse.
        TabsResponse response = (TabsResponse) httpRequestExecutor.execute(new LocalizedBaseRequest<>(request));
        return response.get();
    }
}
