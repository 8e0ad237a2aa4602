/*
 * Relays the outcome of a shops list request to the registered GetShopsListener, forwarding either
 * the list or the ExecutionException as received. Until a listener is set, both outcomes are
 * dropped silently. The ErrorHandler goes straight to the parent handler.
 */
package com.ixrorex.mykyivstar.presentation.shops;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.model.Shop;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.IxrorexResponseHandler;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;

import java.util.ArrayList;

public class GetShopsCallback extends IxrorexResponseHandler<ArrayList<Shop>> {

    /**
     * Holds one listener at a time; a later setGetShopsListener call replaces the earlier one, and
     * null turns both callbacks into no-ops.
     */
    private GetShopsListener getShopsListener;

    protected GetShopsCallback(@NonNull ErrorHandler sessionExpirationHandler) {
        super(sessionExpirationHandler);
    }

    public void setGetShopsListener(GetShopsListener getShopsListener) {
        this.getShopsListener = getShopsListener;
    }

    @Override
    public void onError(ExecutionException e) {
        if (getShopsListener != null) {
            getShopsListener.onShopsError(e);
        }
    }

    @Override
    public void onResult(ArrayList<Shop> shopsList) {
        if (getShopsListener != null) {
            getShopsListener.onShopsResult(shopsList);
        }
    }
}
