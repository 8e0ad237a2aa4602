/*
 * Request to a caller-supplied URL whose reply is built as a WidgetResponse, which yields parsed
 * WidgetData.
 */
package com.ixrorex.mykyivstar.data.http;

import com.ixrorex.mykyivstar.data.model.WidgetData;

public class WidgetRequest extends BaseRequest<WidgetData, WidgetResponse> {

    public WidgetRequest(String url) {
        super(url);
    }

    @Override
    public Class<WidgetResponse> getResponseType() {
        return WidgetResponse.class;
    }
}
