/*
 * Wraps TokenTransferActivity in the Activity Result API. createIntent packs the transfer params
 * and two flags under string keys, and parseResult turns the returned intent into a PaymentResult.
 */
package com.velvetec.ecomsdk.ui.token.transfer

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.contract_params.TokenTransferContractParams
import com.velvetec.ecomsdk.data.payment_result.PaymentResult

class TokenTransferContract :
    ActivityResultContract<TokenTransferContractParams, PaymentResult>() {

    override fun createIntent(context: Context, input: TokenTransferContractParams): Intent {
        return Intent(context, TokenTransferActivity::class.java).apply {
            // These string literals are the only link to the receiving side, so any code reading
            // the extras must use the same keys.
            putExtra("PAYMENT_DATA", input.transferParams)
            putExtra("SHOW_RECEIPT_SCREEN", input.showReceiptScreen)
            putExtra("RETURN_TO_DETAILS_AFTER_ERROR_ENABLED", input.returnToDetailsAfterErrorEnabled)
        }
    }

    /**
     * A null intent yields the default PaymentResult whatever the result code. On RESULT_OK, a
     * missing or wrongly typed BILL becomes null and PAID_WITH_GOOGLE_PAY defaults to false;
     * otherwise ERROR_CODE defaults to -1.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): PaymentResult {
        return when {
            intent == null -> PaymentResult()
            resultCode == Activity.RESULT_OK -> PaymentResult(
                intent.getSerializableExtra("BILL") as? Bill,
                intent.getBooleanExtra("PAID_WITH_GOOGLE_PAY", false)
            )
            else -> {
                PaymentResult(
                    intent.getIntExtra("ERROR_CODE", -1),
                    intent.getStringExtra("ERROR_MESSAGE")
                )
            }
        }
    }
}
