/*
 * Adapts PreauthCardBillsActivity to the Activity Result API. It puts SaveCardBillsParams under
 * the key performTransaction uses and maps the returned Intent to a PaymentResult.
 */
package com.velvetec.ecomsdk.ui.savecard.bills

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.SaveCardBillsParams
import com.velvetec.ecomsdk.data.payment_result.PaymentResult

internal class PreauthCardBillsContract : ActivityResultContract<SaveCardBillsParams, PaymentResult>() {

    override fun createIntent(context: Context, input: SaveCardBillsParams) =
        Intent(context, PreauthCardBillsActivity::class.java).apply {
            putExtra("SAVE_CARD_BILLS_DATA", input)
        }

    /**
     * Same mapping as PreauthCardContract. A missing intent gives defaults. RESULT_OK gives "BILL"
     * (null if not a Bill) and the Google Pay flag, which defaults to false. Any other code gives
     * "ERROR_CODE" (default -1) and "ERROR_MESSAGE".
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
