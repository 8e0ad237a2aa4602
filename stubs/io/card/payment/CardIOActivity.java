/*
 * Stand-in for card.io's io.card.payment.CardIOActivity: there is no camera here, so the scan reads
 * the card a test sets, else the user cancels.
 */
package io.card.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Scans a payment card and finishes with it.
 */
public class CardIOActivity extends Activity {

    /** The result code of a scan whose card is returned without the user confirming it. */
    public static final int RESULT_CONFIRMATION_SUPPRESSED = 13274388;

    /** The card the next scan reads; null: the user cancels. */
    public static CreditCard nextCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cleared: later scans read the same card.
        if (nextCard != null) {
            setResult(RESULT_CONFIRMATION_SUPPRESSED, new Intent().putExtra("io.card.payment.scanResult", nextCard));
        }
        finish();
    }
}
