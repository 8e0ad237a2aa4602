/*
 * A GET whose JSON object reply UserTagsResponse turns into a map from tag names to values.
 */
package com.ixrorex.mykyivstar.data.http;

import java.util.HashMap;

public class UserTagsRequest extends BaseRequest<HashMap<String, Object>, UserTagsResponse> {
    public UserTagsRequest(String url) {
        super(url);
    }

    @Override
    public Class<UserTagsResponse> getResponseType() {
        return UserTagsResponse.class;
    }
}
