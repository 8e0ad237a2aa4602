package com.ixrorex.mykyivstar.domain.executor.impl;

import rx.Subscription;

/**
 * Holds the subscription of a task, which is only known once the task is subscribed.
 */
public class SubscriptionHolder {

    private volatile Subscription subscription;

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }
}
