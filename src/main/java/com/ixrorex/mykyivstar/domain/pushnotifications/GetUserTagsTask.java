/*
 * Fetches user tags from a configured URL as a Callable. call delegates to getUserTags, which
 * sends a UserTagsRequest wrapped in a LocalizedBaseRequest through the injected request executor
 * and returns the map taken from the response.
 */
package com.ixrorex.mykyivstar.domain.pushnotifications;

import com.ixrorex.mykyivstar.data.http.LocalizedBaseRequest;
import com.ixrorex.mykyivstar.data.http.RequestExecutor;
import com.ixrorex.mykyivstar.data.http.UserTagsRequest;
import com.ixrorex.mykyivstar.data.http.UserTagsResponse;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class GetUserTagsTask implements Callable<HashMap<String, Object>> {
    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(GetUserTagsTask.class);
    private final RequestExecutor httpRequestExecutor;
    private final String getUserTagsUrl;

    public GetUserTagsTask(RequestExecutor httpRequestExecutor, String getUserTagsUrl) {
        this.httpRequestExecutor = httpRequestExecutor;
        this.getUserTagsUrl = getUserTagsUrl;
    }

    // -------------------------------------------------------------------------------------------
    // Callable
    // -------------------------------------------------------------------------------------------

    @Override
    public HashMap<String, Object> call() throws Exception {
        // getUserTags is also public, so the same fetch can run on the calling thread without an
        // executor.
        return getUserTags();
    }

    /**
     * Retrieves user tags remotely and parses it
     */
    public HashMap<String, Object> getUserTags() throws TemplatesEngineException {
        LOGGER.v("getUserTags()");
        // Retrieve user tags from server and parse response.
        UserTagsRequest request = new UserTagsRequest(getUserTagsUrl);

        // The executor's generic result is cast to UserTagsResponse, so a response of any other
        // type throws ClassCastException instead of returning a map.
        UserTagsResponse response = (UserTagsResponse) httpRequestExecutor.execute(new LocalizedBaseRequest<>(request));

        return response.get();
    }
}
