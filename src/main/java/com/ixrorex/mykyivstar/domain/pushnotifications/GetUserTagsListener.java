/*
 * Receives the outcome of a user-tags fetch: the parsed tag map, or the failure.
 */
package com.ixrorex.mykyivstar.domain.pushnotifications;

import com.ixrorex.mykyivstar.domain.executor.ExecutionException;

import java.util.HashMap;

public interface GetUserTagsListener {
    void onUserTagsResult(HashMap<String, Object> userTags);

    void onUserTagsError(ExecutionException executionException);
}
