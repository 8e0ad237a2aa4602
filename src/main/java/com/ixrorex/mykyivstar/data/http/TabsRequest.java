/*
 * A GET whose reply TabsResponse decodes into a list of TabInfo; the other request properties keep
 * the base defaults.
 */
package com.ixrorex.mykyivstar.data.http;

import com.ixrorex.mykyivstar.data.model.TabInfo;

import java.util.List;

public class TabsRequest extends BaseRequest<List<TabInfo>, TabsResponse> {
    public TabsRequest(String url) {
        super(url);
    }

    @Override
    public Class<TabsResponse> getResponseType() {
        return TabsResponse.class;
    }
}
