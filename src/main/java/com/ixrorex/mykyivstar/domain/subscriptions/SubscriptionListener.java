/*
 * Reports whether a subscription change finished or failed with an exception.
 */
package com.ixrorex.mykyivstar.domain.subscriptions;

import com.ixrorex.mykyivstar.domain.executor.ExecutionException;

public interface SubscriptionListener {
    void onSubscriptionResult();

    void onSubscriptionError(ExecutionException e);
}
