/*
 * A GET whose reply ShopsResponse decodes into a list of Shop; the method, headers and media type
 * stay at the base defaults.
 */
package com.ixrorex.mykyivstar.data.http;

import com.ixrorex.mykyivstar.data.model.Shop;

import java.util.List;

public class ShopsRequest extends BaseRequest<List<Shop>, ShopsResponse> {
    public ShopsRequest(String url) {
        super(url);
    }

    @Override
    public Class<ShopsResponse> getResponseType() {
        return ShopsResponse.class;
    }
}
