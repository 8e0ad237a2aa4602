/*
 * Stand-in for Google Pay's com.google.android.gms.wallet.PaymentData: the payment data a Google Pay
 * result intent carries, as JSON in the extra "com.google.android.gms.wallet.PaymentData".
 */
package com.google.android.gms.wallet;

import android.content.Intent;

/**
 * The payment data the user chose in the Google Pay sheet.
 */
public final class PaymentData {

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    /**
     * @param data The result intent of the Google Pay sheet.
     * @return Its payment data, or null if it has none.
     */
    public static PaymentData getFromIntent(Intent data) {
        String json = data.getStringExtra("com.google.android.gms.wallet.PaymentData");
        return json == null ? null : new PaymentData(json);
    }

    /**
     * @return The payment data as JSON.
     */
    public String toJson() {
        return json;
    }
}
