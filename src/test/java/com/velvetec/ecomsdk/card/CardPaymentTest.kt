/*
 * Drives the card payment screens under Robolectric through SdkScreens, with the PostShadow from
 * SdkScreens installed for every test. Each test enters a card and presses Pay. It then asserts
 * which screen follows and what PaymentResult reaches the host. details opens payByCard and types
 * the card. pay clicks Pay and waits for the next screen's text. paid awaits the result and checks
 * success, the PAYED status and the card mask.
 */
package com.velvetec.ecomsdk.card

import com.velvetec.ecomsdk.SdkScreens
import com.velvetec.ecomsdk.data.payment_result.PaymentResult
import androidx.compose.ui.semantics.SemanticsActions
import io.card.payment.CardIOActivity
import io.card.payment.CreditCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Card payment (CardPaymentActivity.performTransaction) on the gateway stand-in, by the bill's status. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SdkScreens.PostShadow::class])
class CardPaymentTest {

    /**
     * returnToDetails picks where a decline leads: true lets Try again reopen CARD DETAILS, and
     * false makes Back end the flow with a failure result.
     */
    private fun details(card: String, showReceipt: Boolean = false, returnToDetails: Boolean = true) =
        SdkScreens.start { payByCard(showReceipt, returnToDetails) }.apply { enterCard(card) }

    /**
     * Returns the same SdkScreens so calls chain, as in details(...).pay(...).
     */
    private fun SdkScreens.pay(next: String) = apply { click("Pay"); waitForText(next) }

    /**
     * The mask keeps the first six and last four digits, so 4111111111111111 becomes
     * 411111******1111; a success without a bill fails on bill!!.
     */
    private fun SdkScreens.paid(cardMask: String) {
        val result = awaitResult() as PaymentResult
        assertTrue(result.isSuccess)
        assertEquals("PAYED", result.bill!!.status)
        assertEquals(cardMask, result.bill!!.cardMask)
    }

    @Test
    fun aPaidBillShowsItsReceiptAndGoesToTheHost() {
        val run = details("4111111111111111", showReceipt = true)
        assertTrue(run.node("Payment")!!.boundsInRoot.width > 0) // the title, beside the back button's icon
        assertTrue(run.texts().containsAll(listOf("ORDER-1", "Mobile top-up", "100.00 UAH")))
        assertEquals("4111 1111 1111 1111", run.fieldText("Card number"))
        run.pay("Payment successful")
        assertTrue(run.texts().containsAll(listOf("Kyivstar", "100.00 UAH")))
        // paid waits for the result only after Close dismisses the receipt.
        run.click("Close")
        run.paid("411111******1111")
    }

    @Test
    fun payIsDisabledUntilTheCardIsValidTheScanFillsItAndBackCancels() {
        val run = details("4111111111111112")
        assertTrue(run.texts().contains("Invalid card number"))
        assertFalse(run.isEnabled("Pay"))
        // nextCard must be set before the scan click; month 7 and year 2031 show as 07/31.
        CardIOActivity.nextCard = CreditCard("5555555555554444", 7, 2031)
        run.click("Hold the card inside the frame")
        assertEquals("5555 5555 5555 4444", run.fieldText("Card number"))
        assertEquals("07/31", run.fieldText("MM/YY"))
        assertTrue(run.isEnabled("Pay"))
        // Back from the details screen gives a cancel result, not a failure.
        run.back()
        assertTrue((run.awaitResult() as PaymentResult).isCancel)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun aWrongTwoDCodeShowsItsErrorAndTheRightOnePays() {
        val run = details("4242424242424242").pay("Payment confirmation")
        // the code field sits its own height (and 30 dp of padding) below the description, in dp at any density
        val description = run.node("Enter the confirmation code your bank has sent you")!!.boundsInRoot
        // The first node that accepts SetText is taken as the code field.
        val field = run.nodes().first { SemanticsActions.SetText in it.config }.boundsInRoot
        // At xhdpi the density is 2, so for a field 40 px tall the gap must be 30*2+40 = 100 px,
        // within 3 px.
        assertEquals(30 * run.sdk!!.resources.displayMetrics.density + field.height, field.top - description.bottom, 3f)
        run.type("Confirmation code", "111111")
        run.click("Confirm")
        run.waitForText("Wrong code")
        // Try again returns to the details screen, where Pay reaches confirmation again.
        run.click("Try again")
        run.pay("Payment confirmation")
        run.type("Confirmation code", "123456")
        run.click("Confirm")
        run.paid("424242******4242")
    }

    @Test
    fun theThreeDSecurePageReturnsThePaidBill() {
        val run = details("5105105105105100")
        run.click("Pay")
        // Polls until the web view exists; finishWebPage then completes it so the paid bill comes
        // back.
        run.waitFor("the 3-D Secure page") { run.webView() != null }
        run.finishWebPage()
        run.paid("510510******5100")
    }

    @Test
    fun aDeclinedCardGoesBackToTheDetailsOrEndsInFailure() {
        val back = details("4000000000000002").pay("Card declined")
        back.click("Try again")
        back.waitForText("CARD DETAILS")
        // A non-null sdk shows the SDK screen stayed open after Try again.
        assertNotNull(back.sdk)
        val failed = details("4000000000000002", returnToDetails = false).pay("Card declined")
        failed.click("Back")
        val result = failed.awaitResult() as PaymentResult
        assertEquals(103, result.code)
        assertEquals("Card declined", result.message)
    }
}
