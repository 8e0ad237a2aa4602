package com.velvetec.ecomsdk.example

import com.velvetec.ecomsdk.SdkScreens
import com.velvetec.ecomsdk.data.PayBillsParams
import com.velvetec.ecomsdk.data.request.Bill
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * README's example command (`mvn -B test -Dtest=HostExampleRun`): the host example starts each flow, the user fills
 * its screens from the first to the result; each screen's texts and the result the host got are printed.
 */
@RunWith(RobolectricTestRunner::class)
class HostExampleRun {

    /**
     * The step's name prefixes each dump so the printed screens can be told apart.
     */
    private fun SdkScreens.show(step: String) = println("--- $step: ${describe()}")

    /** The result the host got, printed. */
    private fun SdkScreens.showResult() = println("--- result: " + HostExampleActivity.describe(awaitResult()))

    /** The receipt, closed; then the host's result. */
    private fun SdkScreens.showReceiptAndResult() {
        // Waits first so the printed texts are the receipt's, not the previous screen's.
        waitForText("Payment successful")
        show("receipt")
        click("Close")
        showResult()
    }

    @Test
    fun cardPayment() {
        val run = SdkScreens.start { payByCard() }
        run.enterCard("4111111111111111")
        run.show("details")
        run.click("Pay")
        run.showReceiptAndResult()
    }

    /**
     * Both save-card flows share these steps and differ only in how they start and in the card
     * number.
     */
    private fun saveCard(run: SdkScreens, cardNumber: String) {
        run.enterCard(cardNumber)
        run.show("details")
        run.click("Save card")
        run.showResult()
    }

    @Test
    fun saveCard() = saveCard(SdkScreens.start { saveCard() }, "4111111111111111")

    @Test
    fun saveCardForBills() = saveCard(SdkScreens.start { saveCardForBills() }, "5555555555554444")

    @Test
    fun tokenPayment() {
        // savedCardToken runs inside the lambda, which runs after start has called
        // Backend.start(), so the gateway is already up when the token is requested.
        val run = SdkScreens.start { payByToken(SdkScreens.savedCardToken()) }
        run.type("CVV2", "123")
        run.show("details")
        run.click("Continue")
        // The commission screen follows Continue, so its text is awaited before it is printed.
        run.waitForText("Payment details")
        run.show("commission")
        run.click("Pay")
        run.showReceiptAndResult()
    }

    @Test
    fun tokenTransfer() {
        // transferByToken passes amount 0, so the user types the Amount here.
        val run = SdkScreens.start { transferByToken(SdkScreens.savedCardToken()) }
        run.type("Amount", "250")
        run.type("CVV2", "123")
        run.type("Card number", "5555555555554444")
        run.show("details")
        run.click("Continue")
        run.showReceiptAndResult()
    }

    @Test
    fun massPay() {
        val run = SdkScreens.start {
            // The token is saved for CONTRACT-1, the same contract the bills are paid for.
            payBills(PayBillsParams(arrayListOf(Bill("BILL-1", "120.00"), Bill("BILL-2", "35.50")), SdkScreens.savedCardToken(contract = "CONTRACT-1"), "CONTRACT-1"))
        }
        // Waits until the saved card's mask shows before typing the CVV2.
        run.waitForText("411111******1111")
        run.type("CVV2", "123")
        run.show("bills")
        run.click("Pay")
        // This flow has no receipt step, so the result is printed straight after Pay.
        run.showResult()
    }
}
