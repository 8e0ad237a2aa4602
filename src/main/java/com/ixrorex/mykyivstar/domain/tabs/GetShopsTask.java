/*
 * Fetches the shop list from one URL as a Callable. call() delegates to getShops, which sends a
 * ShopsRequest through the request executor and returns the parsed list, turning template-engine
 * failures into IxrorexException.
 */
package com.ixrorex.mykyivstar.domain.tabs;

import com.ixrorex.mykyivstar.data.error.IxrorexException;
import com.ixrorex.mykyivstar.data.http.LocalizedBaseRequest;
import com.ixrorex.mykyivstar.data.http.RequestExecutor;
import com.ixrorex.mykyivstar.data.http.ShopsRequest;
import com.ixrorex.mykyivstar.data.http.ShopsResponse;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.Shop;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class GetShopsTask implements Callable<ArrayList<Shop>> {
    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(GetShopsTask.class);
    private final RequestExecutor httpRequestExecutor;
    private final String getShopUrl;

    public GetShopsTask(RequestExecutor httpRequestExecutor, String getShopUrl) {
        this.httpRequestExecutor = httpRequestExecutor;
        this.getShopUrl = getShopUrl;
    }

    @Override
    public ArrayList<Shop> call() throws Exception {
        return getShops();
    }

    /**
     * Package-private, so it can be called without going through call().
     */
    ArrayList<Shop> getShops() throws IxrorexException {
        LOGGER.v("getShops()");
        try {
            ShopsRequest request = new ShopsRequest(getShopUrl);
            // The cast assumes the executor answers a ShopsRequest with a ShopsResponse.
            ShopsResponse response = (ShopsResponse) httpRequestExecutor.execute(new LocalizedBaseRequest<>(request));
            return response.get();

        } catch (TemplatesEngineException e) {
            // The app error from the original exception is carried over, so callers still see the
            // specific error category along with the wrapped cause.
            throw new IxrorexException("Failed to retrieve shops from server", e, e.getAppError());
        }
    }
}
