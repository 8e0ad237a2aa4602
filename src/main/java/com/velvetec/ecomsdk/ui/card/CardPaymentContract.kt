/*
 * Lets a caller launch CardPaymentActivity through the Activity Result API. createIntent packs the
 * three input fields as extras on an explicit intent. parseResult reads the returned intent and
 * fills either the success fields or the error fields of PaymentResult, depending on the result
 * code.
 */
package com.velvetec.ecomsdk.ui.card

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.contract_params.CardPaymentContractParams
import com.velvetec.ecomsdk.data.payment_result.PaymentResult

/**
 * ActivityResultContract class provides activity startup, input and output handling
 * See [CardPaymentContractParams] for input params, [PaymentResult] for activity result handling
 */
class CardPaymentContract : ActivityResultContract<CardPaymentContractParams, PaymentResult>() {

    override fun createIntent(context: Context, input: CardPaymentContractParams): Intent =
        Intent(context, CardPaymentActivity::class.java).apply {
            putExtra("PAYMENT_DATA", input.paymentParams)
            putExtra("SHOW_RECEIPT_SCREEN", input.showReceiptScreen)
            putExtra("RETURN_TO_DETAILS_AFTER_ERROR_ENABLED", input.returnToDetailsAfterErrorEnabled)
        }

    override fun parseResult(resultCode: Int, intent: Intent?): PaymentResult =
        when {
            // A missing intent takes priority over the result code, so even RESULT_OK without data
            // yields a default PaymentResult.
            intent == null -> {
                PaymentResult()
            }
            resultCode == Activity.RESULT_OK -> {
                // The safe cast yields null if BILL is absent or not a Bill, and
                // PAID_WITH_GOOGLE_PAY defaults to false.
                val bill = intent.getSerializableExtra("BILL") as? Bill
                val paidWithGooglePay = intent.getBooleanExtra("PAID_WITH_GOOGLE_PAY", false)

                PaymentResult(bill = bill, paidWithGooglePay = paidWithGooglePay)
            }
            else -> {
                /*
                * On error the intent carries an error code and an error message
                * */
                val code = intent.getIntExtra("ERROR_CODE", -1)
                // ERROR_CODE falls back to -1 when absent, and ERROR_MESSAGE may be null.
                val errorMessage = intent.getStringExtra("ERROR_MESSAGE")

                PaymentResult(code = code, message = errorMessage)
            }
        }
}
