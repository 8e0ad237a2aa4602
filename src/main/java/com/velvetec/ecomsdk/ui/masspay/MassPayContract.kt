/*
 * Converts payment parameters into an intent that launches MassPayActivity, and turns that
 * activity's returned intent into a MassPayPaymentResult. Bill amounts have their commas swapped
 * for dots before launch; the result carries bills and a Google Pay flag on success, or an error
 * code and message otherwise.
 */
package com.velvetec.ecomsdk.ui.masspay

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.velvetec.ecomsdk.data.PayBillsParams
import com.velvetec.ecomsdk.data.mass_payment_result.MassPayPaymentResult
import com.velvetec.ecomsdk.data.response.MassPayBillResponse
import unnamed.DebugLog
import java.util.ArrayList

/**
 * ActivityResultContract class provides activity startup, input and output handling
 * See [PayBillsParams] for input params, [MassPayPaymentResult] for activity result handling
 */
class MassPayContract : ActivityResultContract<PayBillsParams, MassPayPaymentResult>() {

    override fun createIntent(context: Context, input: PayBillsParams): Intent {

        DebugLog.log("open MassPay")

        /*
        * Якщо користувач випадково впише , замість крапки - поміняти на крапку
        * */
        DebugLog.log("replace , for .")
        // This changes the caller's bill objects in place, and every comma is replaced, so "12,50"
        // becomes "12.50" and "1,234,5" becomes "1.234.5".
        for (i in 0 until input.bills.size) {
            DebugLog.log("i = $i")
            if (input.bills[i].billAmount.contains(',')) {
                DebugLog.log("i = $i, replace")
                input.bills[i].billAmount = input.bills[i].billAmount.replace(',', '.')
            }
        }

        // The whole params object travels under the "PAYMENT_DATA" key.
        return Intent(context, MassPayActivity::class.java).apply {
            putExtra("PAYMENT_DATA", input)
        }
    }


    override fun parseResult(resultCode: Int, intent: Intent?): MassPayPaymentResult =
        when {
            // The null check comes first, so an activity that returns no intent gives a default
            // result whatever the resultCode.
            intent == null -> {
                MassPayPaymentResult()
            }
            resultCode == Activity.RESULT_OK -> {
                // A missing "BILL" extra leaves bills null.
                val bill = intent.getSerializableExtra("BILL") as ArrayList<MassPayBillResponse>?
                val paidWithGooglePay = intent.getBooleanExtra("PAID_WITH_GOOGLE_PAY", false)
                MassPayPaymentResult(bills = bill, paidWithGooglePay = paidWithGooglePay)
            }
            else -> {
                // On error the intent carries an error code and an error message
                val code = intent.getIntExtra("ERROR_CODE", -1)
                val errorMessage = intent.getStringExtra("ERROR_MESSAGE")
                // Any non-OK code with an intent lands here, including a cancel; a missing code
                // reads as -1.
                MassPayPaymentResult(code = code, message = errorMessage)
            }
        }
}
