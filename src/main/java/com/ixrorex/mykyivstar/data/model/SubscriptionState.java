/*
 * Fixed set of named subscription states, with no fields or behaviour of its own.
 */
package com.ixrorex.mykyivstar.data.model;

/**
 * Subscription state
 */
public enum SubscriptionState {
    ACTIVE,
    SUSPENDED_TEMPORARILY,
    OUT_OF_HOME_ZONE_GRACE_PERIOD_EXPIRED,
    OUT_OF_HOME_ZONE,
    TOP_UP_NEEDED,
    BLOCKED,
    MIGRATION_PENDING,
    INVALID,
    B2B
}
