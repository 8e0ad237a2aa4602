package com.velvetec.ecomsdk.example

import android.app.Activity
import android.content.Intent
import com.velvetec.ecomsdk.data.CardPaymentParams
import com.velvetec.ecomsdk.data.SaveCardBillsParams
import com.velvetec.ecomsdk.data.SaveCardParams
import com.velvetec.ecomsdk.data.PayBillsParams
import com.velvetec.ecomsdk.data.TokenPaymentParams
import com.velvetec.ecomsdk.data.TokenTransferParams
import com.velvetec.ecomsdk.data.mass_payment_result.MassPayPaymentResult
import com.velvetec.ecomsdk.data.payment_result.PaymentResult
import com.velvetec.ecomsdk.ui.card.CardPaymentActivity
import com.velvetec.ecomsdk.ui.card.CardPaymentContract
import com.velvetec.ecomsdk.ui.masspay.MassPayContract
import com.velvetec.ecomsdk.ui.savecard.PreauthCardActivity
import com.velvetec.ecomsdk.ui.savecard.PreauthCardContract
import com.velvetec.ecomsdk.ui.savecard.bills.PreauthCardBillsActivity
import com.velvetec.ecomsdk.ui.savecard.bills.PreauthCardBillsContract
import com.velvetec.ecomsdk.ui.token.payment.TokenPaymentActivity
import com.velvetec.ecomsdk.ui.token.payment.TokenPaymentContract
import com.velvetec.ecomsdk.ui.token.transfer.TokenTransferActivity
import com.velvetec.ecomsdk.ui.token.transfer.TokenTransferContract

/**
 * A host app's activity: starts the SDK's flows with the params it builds and prints the result each one returns.
 * Payee "1000" is the gateway stand-in's Kyivstar (commission 1.5 %).
 */
class HostExampleActivity : Activity() {

    /** The result of the last flow, as its contract parses it; null while none returned. */
    var result: Any? = null

    /**
     * The default bill is ORDER-1 for 100.0 to payee 1000; the tests override params, showReceipt
     * and returnToDetails.
     */
    fun payByCard(showReceipt: Boolean = true, returnToDetails: Boolean = true, params: CardPaymentParams =
        CardPaymentParams(payeeId = "1000", billNumber = "ORDER-1", billAmount = 100.0, description = "Mobile top-up")) =
        CardPaymentActivity.performTransaction(this, CARD, params, showReceipt, returnToDetails)

    fun saveCard() =
        PreauthCardActivity.performTransaction(this, SAVE_CARD, SaveCardParams(payeeId = "1000", billAmount = 1.0, description = "CONTRACT-1"))

    fun saveCardForBills() =
        PreauthCardBillsActivity.performTransaction(this, SAVE_CARD_BILLS, SaveCardBillsParams(payeeId = "1000", contractNumber = "CONTRACT-1"))

    /** Pays with a saved card: its [token] (from the gateway, on saving it) and mask. */
    fun payByToken(token: String, mask: String = "411111******1111", payeeId: String = "1000") = TokenPaymentActivity.performTransaction(
        this, TOKEN, TokenPaymentParams(payeeId, "ORDER-2", false, "UAH", billAmount = 100.0, cardMask = mask, token = token, description = "Mobile top-up"))

    /** Transfers from a saved card to a card the user enters; amount 0: the user enters it too. */
    fun transferByToken(token: String) = TokenTransferActivity.performTransaction(
        this, TRANSFER, TokenTransferParams("1001", billAmount = 0.0, cardMask = "411111******1111", token = token))

    /** Pays the bills with the card saved for their contract (its token), through the SDK's MassPayContract. */
    @Suppress("DEPRECATION")
    fun payBills(params: PayBillsParams) = startActivityForResult(MassPayContract().createIntent(this, params), MASS_PAY)

    /**
     * Required because this overrides a deprecated method.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each request code is parsed by the contract of the flow it started. An unknown code
        // returns early, leaving result unchanged and printing nothing.
        result = when (requestCode) {
            CARD -> CardPaymentContract().parseResult(resultCode, data)
            SAVE_CARD -> PreauthCardContract().parseResult(resultCode, data)
            SAVE_CARD_BILLS -> PreauthCardBillsContract().parseResult(resultCode, data)
            TOKEN -> TokenPaymentContract().parseResult(resultCode, data)
            TRANSFER -> TokenTransferContract().parseResult(resultCode, data)
            MASS_PAY -> MassPayContract().parseResult(resultCode, data)
            else -> return
        }
        println("host got: " + describe(result))
    }

    /**
     * The request codes must stay distinct, since onActivityResult picks the contract by them
     * alone.
     */
    companion object {
        const val CARD = 1
        const val SAVE_CARD = 2
        const val SAVE_CARD_BILLS = 3
        const val TOKEN = 4
        const val TRANSFER = 5
        const val MASS_PAY = 6

        /**
         * Cancel is checked before success, so a cancelled result never prints as a success or a
         * failure.
         */
        fun describe(result: Any?): String = when (result) {
            is PaymentResult -> when {
                result.isCancel -> "PaymentResult cancelled"
                result.isSuccess -> "PaymentResult success ${result.bill} paidWithGooglePay=${result.paidWithGooglePay}"
                else -> "PaymentResult failure code=${result.code} message=${result.message}"
            }
            is MassPayPaymentResult -> when {
                result.isCancel -> "MassPayPaymentResult cancelled"
                result.isSuccess -> "MassPayPaymentResult success ${result.bills} paidWithGooglePay=${result.paidWithGooglePay}"
                else -> "MassPayPaymentResult failure code=${result.code} message=${result.message}"
            }
            else -> result.toString()
        }
    }
}
