/*
 * Sends a subscription-change request as a Callable. The number is set through
 * setSubscriptionNumber; call then builds a SubscriptionRequest from the fixed URL and that
 * number, executes it through the injected request executor, and discards the response. One
 * instance can be reused, with the number replaced before each run.
 */
package com.ixrorex.mykyivstar.domain.subscriptions;

import com.ixrorex.mykyivstar.data.http.LocalizedBaseRequest;
import com.ixrorex.mykyivstar.data.http.RequestExecutor;
import com.ixrorex.mykyivstar.data.http.SubscriptionRequest;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.util.concurrent.Callable;

public class SubscriptionTask implements Callable<Void> {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(SubscriptionTask.class);
    private final RequestExecutor httpRequestExecutor;
    private final String subscriptionUrl;
    /**
     * Read when call runs, not when the task is scheduled. A setter call between scheduling and
     * running therefore changes which number is sent.
     */
    private String subscriptionNumber;

    public SubscriptionTask(RequestExecutor httpRequestExecutor, String subscriptionUrl) {
        this.httpRequestExecutor = httpRequestExecutor;
        this.subscriptionUrl = subscriptionUrl;
    }

    public void setSubscriptionNumber(String msisdn) {
        this.subscriptionNumber = msisdn;
    }

    // -------------------------------------------------------------------------------------------
    // Callable
    // -------------------------------------------------------------------------------------------

    @Override
    public Void call() throws Exception {
        // With no number set, the task logs a warning and returns null without sending anything.
        // The executor sees this as a normal completion.
        if(subscriptionNumber != null) {
            putSubscription();
        } else {
            LOGGER.w("SubscriptionTask cannot be executed for null number.");
        }
        return null;
    }


    /**
     * Changes subscription remotely.
     */
    void putSubscription() throws TemplatesEngineException {
        LOGGER.v("putSubscription()");

        // The request carries the number as last set; the URL stays the one fixed at construction.
        SubscriptionRequest request = new SubscriptionRequest(subscriptionUrl, subscriptionNumber);
        httpRequestExecutor.execute(new LocalizedBaseRequest<>(request));
    }
}
