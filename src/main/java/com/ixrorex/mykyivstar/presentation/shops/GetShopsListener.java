/*
 * Receives the full shop list, or the failure of a shops request, from GetShopsCallback.
 */
package com.ixrorex.mykyivstar.presentation.shops;

import com.ixrorex.mykyivstar.data.model.Shop;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;

import java.util.ArrayList;

public interface GetShopsListener {

    void onShopsResult(ArrayList<Shop> shopList);

    void onShopsError(ExecutionException exception);
}
