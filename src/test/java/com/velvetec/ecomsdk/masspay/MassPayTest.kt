package com.velvetec.ecomsdk.masspay

import com.velvetec.ecomsdk.SdkScreens
import com.velvetec.ecomsdk.data.PayBillsParams
import com.velvetec.ecomsdk.data.mass_payment_result.MassPayPaymentResult
import com.velvetec.ecomsdk.data.request.Bill
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MassPayTest {

    /**
     * The bills and their total show with the saved card's mask; the CVV2 pays them all at once, and the host gets each
     * bill's own result: the one the gateway refuses (no amount) as refused beside the paid ones.
     */
    @Test
    fun payBills() {
        val run = SdkScreens.start {
            // "100,50" uses a decimal comma and shows as 100.50 UAH. The gateway refuses B-2's
            // "0".
            payBills(PayBillsParams(arrayListOf(Bill("B-1", "100,50"), Bill("B-2", "0"), Bill("B-3", "20.00")), SdkScreens.savedCardToken(contract = "C-7"), "C-7"))
        }
        run.waitForText("411111******1111")
        // Total 120.50 = 100.50 + 0 + 20.00.
        assertTrue(listOf("Order number B-1", "100.50 UAH", "Order number B-3", "120.50 UAH").all { run.node(it) != null })
        // Pay stays disabled until the CVV2 is typed.
        assertTrue(!run.isEnabled("Pay"))
        run.type("CVV2", "123")
        run.click("Pay")
        val result = run.awaitResult() as MassPayPaymentResult
        assertTrue(result.isSuccess)
        // Each bill gets its own result, in the order the bills were given; one refusal does not
        // fail the whole result.
        assertEquals(listOf("B-1 PAYED", "B-2 REJECTED", "B-3 PAYED"), result.bills!!.map { "${it.id} ${it.status}" })
        assertEquals("Wrong amount 0", result.bills!![1].errorMessage)
    }

    /** A token saved for another contract: the error screen tells the gateway's message, and closing it hands the failure to the host. */
    @Test
    fun tokenOfAnotherContract() {
        // The token was saved for contract C-8 but the bills are for C-9, so the gateway answers
        // with code 105.
        val run = SdkScreens.start { payBills(PayBillsParams(arrayListOf(Bill("B-4", "10")), SdkScreens.savedCardToken(contract = "C-8"), "C-9")) }
        run.waitForText("No card saved for this contract")
        run.click("Back")
        val result = run.awaitResult() as MassPayPaymentResult
        assertEquals(105 to "No card saved for this contract", result.code to result.message)
    }
}
