/*
 * Stand-in for Google Pay's com.google.android.gms.wallet.Wallet: the entry to the payments client.
 */
package com.google.android.gms.wallet;

import android.app.Activity;

public final class Wallet {

    private Wallet() {
    }

    /**
     * @return The Google Pay client of the activity.
     */
    public static PaymentsClient getPaymentsClient(Activity activity, WalletOptions options) {
        return new PaymentsClient();
    }

    /**
     * The client's options.
     */
    public static final class WalletOptions {

        private WalletOptions() {
        }

        public static final class Builder {
            public WalletOptions build() {
                return new WalletOptions();
            }
        }
    }
}
