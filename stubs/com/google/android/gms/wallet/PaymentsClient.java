/*
 * Stand-in for Google Pay's com.google.android.gms.wallet.PaymentsClient. There is no Google Pay sheet here: the
 * sheet shows nothing and answers with the token a test gives it, else the user cancels.
 */
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsClient {

    /** The token of the card the user chooses in the next Google Pay sheet; null: the user cancels it. */
    public static String nextToken;

    PaymentsClient() {
    }

    /**
     * @return The payment data the user chooses in the Google Pay sheet, which AutoResolveHelper opens.
     */
    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return new Task<>();
    }

    /**
     * The Google Pay sheet: finishes at once with the payment data of {@link #nextToken} (used once), else cancelled.
     */
    public static class Sheet extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (nextToken != null) {
                try {
                    JSONObject tokenization = new JSONObject().put("type", "PAYMENT_GATEWAY").put("token", nextToken);
                    JSONObject method = new JSONObject().put("type", "CARD").put("tokenizationData", tokenization);
                    String json = new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)
                            .put("paymentMethodData", method).toString();
                    setResult(RESULT_OK, new Intent().putExtra("com.google.android.gms.wallet.PaymentData", json));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                nextToken = null;
            }
            finish();
        }
    }
}
