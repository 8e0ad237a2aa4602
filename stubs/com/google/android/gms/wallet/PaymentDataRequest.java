/*
 * Stand-in for Google Pay's com.google.android.gms.wallet.PaymentDataRequest: the request of the Google Pay sheet, as
 * JSON.
 */
package com.google.android.gms.wallet;

public final class PaymentDataRequest {

    private PaymentDataRequest() {
    }

    /**
     * @return The request the JSON describes.
     */
    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest();
    }
}
