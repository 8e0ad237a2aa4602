/*
 * Wraps the system TelephonyManager to report whether a SIM is present, whether the phone type is
 * GSM, and the operator's MNC. Each query answers false or null when no manager was available at
 * construction.
 */
package com.ixrorex.mykyivstar.data;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class TelephonyStateController {
    private TelephonyManager telephonyManager;

    public TelephonyStateController(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public boolean isSimInserted() {
         // Any state other than absent counts as inserted, including unknown or locked.
         return telephonyManager != null && telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }

    public boolean isGSMAvailable() {
        return telephonyManager != null && (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM);
    }

    public String getMNC() {
        if (telephonyManager != null) {
            String simOperator = telephonyManager.getSimOperator();
            if (!TextUtils.isEmpty(simOperator)) {
                // The SIM operator string is the three-digit MCC followed by the MNC, so dropping
                // the first three characters leaves the MNC, e.g. 12345 gives 45.
                return simOperator.substring(3);
            }
        }
        return null;
    }
}
