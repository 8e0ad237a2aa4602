package com.velvetec.ecomsdk.googlepay

import com.google.android.gms.wallet.PaymentsClient
import com.velvetec.ecomsdk.SdkScreens
import com.velvetec.ecomsdk.data.CardPaymentParams
import com.velvetec.ecomsdk.data.TokenPaymentParams
import com.velvetec.ecomsdk.data.payment_result.PaymentResult
import com.velvetec.ecomsdk.example.HostExampleActivity
import com.velvetec.ecomsdk.ui.token.payment.TokenPaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GooglePayTest {

    /** The Google Pay button (its logo, named "Google Pay"), clicked; the sheet answers with [token], else cancelled. */
    private fun SdkScreens.payByGooglePay(token: String? = null) {
        // Set before the click; null makes the sheet answer as cancelled.
        PaymentsClient.nextToken = token
        click("Google Pay")
        // The sheet answers after the click, so the screen is stepped until that answer is
        // handled.
        repeat(2) { step() }
    }

    /** Cancelled, the card payment's details stay ready to pay; with a token the gateway pays by Google Pay. */
    @Test
    fun cardPayment() {
        val run = SdkScreens.start { payByCard(params = CardPaymentParams("1000", "ORDER-4", billAmount = 40.0).apply { googlePayEnabled = true }) }
        run.payByGooglePay()
        // A cancel must not end the flow: no result reaches the host and the card number field is
        // still there.
        assertTrue(run.result == null && run.node("Card number") != null)
        run.payByGooglePay("""{"card":"4111111111111111"}""")
        run.waitForText("Payment successful")
        run.click("Close")
        val result = run.awaitResult() as PaymentResult
        assertTrue(result.isSuccess && result.paidWithGooglePay)
        // The paid bill keeps the params' amount of 40.0.
        assertEquals(40.0, result.bill!!.billAmount, 0.0)
    }

    /** The token payment opens the sheet from its view model's event; cancelled, its Google Pay button is ready again. */
    @Test
    fun tokenPaymentCancelled() {
        val run = SdkScreens.start {
            TokenPaymentActivity.performTransaction(this, HostExampleActivity.TOKEN, TokenPaymentParams("1001", "ORDER-5", false, "UAH",
                billAmount = 40.0, cardMask = "411111******1111", token = "unused").apply { googlePayEnabled = true })
        }
        run.payByGooglePay()
        // A second cancel checks that the button works again after the first one.
        run.payByGooglePay()
        assertTrue(run.result == null && run.node("411111******1111") != null)
    }
}
