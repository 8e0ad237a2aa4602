/*
 * Adapts PreauthCardActivity to the Activity Result API: createIntent puts the same extras as
 * performTransaction, and parseResult maps the returned Intent to a PaymentResult.
 */
package com.velvetec.ecomsdk.ui.savecard

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.SaveCardParams
import com.velvetec.ecomsdk.data.payment_result.PaymentResult

internal class PreauthCardContract : ActivityResultContract<SaveCardParams, PaymentResult>() {

    override fun createIntent(context: Context, input: SaveCardParams) =
        Intent(context, PreauthCardActivity::class.java).apply {
            putExtra("PAYMENT_DATA", input)
            putExtra("SHOW_RECEIPT_SCREEN", false)
        }

    /**
     * A null intent yields a default PaymentResult whatever the code. RESULT_OK reads "BILL", and
     * as? gives null if it is not a Bill. Any other code reads the error extras, so a cancel whose
     * intent lacks "ERROR_CODE" gives code -1.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): PaymentResult {
        return when {
            intent == null -> PaymentResult()
            resultCode == Activity.RESULT_OK -> {
                PaymentResult(
                    bill = intent.getSerializableExtra("BILL") as? Bill,
                    paidWithGooglePay = intent.getBooleanExtra("PAID_WITH_GOOGLE_PAY", false)
                )
            }

            else -> PaymentResult(
                code = intent.getIntExtra("ERROR_CODE", -1),
                message = intent.getStringExtra("ERROR_MESSAGE"),
            )
        }
    }
}
