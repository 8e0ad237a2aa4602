/*
 * Adapts executor results of the user-tags fetch to a GetUserTagsListener. It forwards the tag map
 * on success and the ExecutionException on failure, and passes its error handler on to the base
 * response handler. The listener must be set through setGetUserTagsListener before any result
 * arrives, because both callbacks use it without a null check.
 */
package com.ixrorex.mykyivstar.domain.pushnotifications;

import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.IxrorexResponseHandler;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;

import java.util.HashMap;

public class GetUserTagsCallback extends IxrorexResponseHandler<HashMap<String, Object>> {


    private GetUserTagsListener getUserTagsListener;

    public GetUserTagsCallback(ErrorHandler userSessionExpiredErrorHandler) {
        super(userSessionExpiredErrorHandler);
    }

    public void setGetUserTagsListener(GetUserTagsListener getUserTagsListener) {
        this.getUserTagsListener = getUserTagsListener;
    }

    @Override
    public void onResult(HashMap<String, Object> userTags) {
        getUserTagsListener.onUserTagsResult(userTags);
    }

    @Override
    public void onError(ExecutionException e) {
        getUserTagsListener.onUserTagsError(e);
    }
}
