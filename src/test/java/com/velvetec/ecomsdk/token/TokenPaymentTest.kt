package com.velvetec.ecomsdk.token

import android.hardware.biometrics.BiometricManager
import androidx.biometric.BiometricPrompt
import com.velvetec.ecomsdk.SdkScreens
import com.velvetec.ecomsdk.data.payment_result.PaymentResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/** Token payment and token transfer with a card saved on the gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
class TokenPaymentTest {

    /** The receipt shows; closed, the host gets the paid bill of [amount]. */
    private fun assertPaid(run: SdkScreens, amount: Double) {
        run.waitForText("Payment successful")
        run.click("Close")
        val bill = (run.awaitResult() as PaymentResult).bill!!
        assertEquals("PAYED" to amount, bill.status to bill.billAmount)
    }

    /** The fingerprint prompt the screen shows (the stand-in answers only when told to). */
    private fun SdkScreens.prompt(): BiometricPrompt = run { waitFor("the prompt") { BiometricPrompt.getShown() != null }; BiometricPrompt.getShown()!! }

    /** The saved card's mask, the amount and the order show; the CVV enables Continue; the commission screen; paid. */
    @Test
    fun payByToken() {
        val run = SdkScreens.start { payByToken(SdkScreens.savedCardToken()) }
        assertTrue(listOf("411111******1111", "100.00 UAH", "ORDER-2", "Mobile top-up").all { run.node(it) != null })
        assertFalse(run.isEnabled("Continue"))
        run.type("CVV2", "123")
        run.click("Continue")
        run.waitForText("Payment details")
        // The commission is 1.5 % of 100.00 = 1.50, for a total of 101.50.
        assertTrue(run.node("1.50 UAH") != null && run.node("101.50 UAH") != null)
        run.click("Pay")
        assertPaid(run, 100.0)
    }

    /** With a fingerprint on the device its prompt shows: refused, the user pays by the CVV; confirmed, without it. */
    @Test
    fun fingerprint() {
        // The prompt shows only when the device reports that it can authenticate.
        Shadow.extract<ShadowBiometricManager>(RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        var run = SdkScreens.start { payByToken(SdkScreens.savedCardToken(), payeeId = "1001") }
        run.prompt().fail(13, "Cancel") // BiometricPrompt.ERROR_NEGATIVE_BUTTON
        run.step()
        // After the prompt is refused, Continue stays disabled until the CVV2 is typed.
        assertFalse(run.isEnabled("Continue"))
        run.type("CVV2", "123")
        run.click("Continue")
        assertPaid(run, 100.0)

        run = SdkScreens.start { payByToken(SdkScreens.savedCardToken(), payeeId = "1001") }
        // Once the prompt is confirmed, the payment goes through with no CVV2 and no further
        // clicks.
        run.prompt().succeed()
        assertPaid(run, 100.0)
    }

    /**
     * Cards saved through 2-D or 3-D Secure (their tokens come in the save card result) pay by token through the same
     * check after the commission screen; a card that payments decline is saved, and its token payment is declined.
     */
    @Test
    @Config(shadows = [SdkScreens.PostShadow::class])
    fun verifiedAndDeclinedCards() {
        fun SdkScreens.code() = run { waitForText("Payment confirmation"); type("Confirmation code", "123456"); click("Confirm") }
        fun SdkScreens.page() = run { waitFor("the 3-D Secure page") { webView() != null }; finishWebPage() }
        fun payBySavedCard(card: String, verify: SdkScreens.() -> Unit = {}): SdkScreens {
            // verify runs during the save (code or page), then the token is read from the saved
            // card's result.
            val token = SdkScreens.start { saveCard() }.run {
                enterCard(card); click("Save card"); verify()
                (awaitResult() as PaymentResult).bill!!.token!!
            }
            // Builds the mask from the card, e.g. 4242424242424242 gives 424242******4242; verify
            // runs again after Pay.
            return SdkScreens.start { payByToken(token, card.take(6) + "******" + card.takeLast(4)) }
                .apply { type("CVV2", "123"); click("Continue"); click("Pay"); verify() }
        }
        assertPaid(payBySavedCard("4242424242424242") { code() }, 100.0)
        assertPaid(payBySavedCard("5105105105105100") { page() }, 100.0)
        // The save succeeds, but the token payment is declined.
        payBySavedCard("4000000000000002").waitForText("Card declined")
    }

    /** The user enters the amount, the CVV and the recipient's card; the transfer is paid by the token. */
    @Test
    fun transferByToken() {
        val run = SdkScreens.start { transferByToken(SdkScreens.savedCardToken()) }
        run.type("Amount", "250.505")
        // The third decimal is dropped rather than rounded: 250.505 shows as 250.50.
        assertEquals("250.50", run.fieldText("Amount"))
        run.type("Amount", "250")
        run.type("CVV2", "123")
        run.type("Card number", "5555555555554444")
        run.click("Continue")
        assertPaid(run, 250.0)
    }

    /** An amount out of 1..25000 shows the amount's error and keeps Continue disabled. */
    @Test
    fun transferAmountOutOfRange() {
        val run = SdkScreens.start { transferByToken(SdkScreens.savedCardToken()) }
        run.type("CVV2", "123")
        run.type("Card number", "5555555555554444")
        // 30000 is above 25000 and 0 is below 1; each must show the error with Continue disabled.
        for (amount in listOf("30000", "0")) {
            run.type("Amount", amount)
            assertTrue(run.node("Enter a valid amount") != null && !run.isEnabled("Continue"))
        }
        // 25000 is in range, as the upper bound is inclusive.
        run.type("Amount", "25000")
        // The error clears only after the screen updates, so the test waits for it.
        run.waitFor("the error to go") { run.node("Enter a valid amount") == null }
        assertTrue(run.isEnabled("Continue"))
    }
}
