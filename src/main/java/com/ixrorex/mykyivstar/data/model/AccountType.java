/*
 * Enumerates the two account kinds, GSM and FTTB, as plain constants.
 */
package com.ixrorex.mykyivstar.data.model;

public enum AccountType {
    GSM,
    FTTB
}
