package com.velvetec.ecomsdk.savecard

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextRange
import com.velvetec.ecomsdk.SdkScreens
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.data.payment_result.PaymentResult
import com.velvetec.ecomsdk.data.style.AppStyle
import com.velvetec.ecomsdk.util.Constant
import io.card.payment.CardIOActivity
import io.card.payment.CreditCard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SaveCardTest {

    /**
     * The SDK's language, style and customize flag outlive a test, so they are reset here to keep
     * them out of the next one.
     */
    @After
    fun defaults() {
        CardIOActivity.nextCard = null
        VelvetecSDK.setLanguage(Constant.Language.SYSTEM)
        VelvetecSDK.setAppStyle(AppStyle())
        VelvetecSDK.setAdditionalCustomize(false)
    }

    /** The saved card's token and mask come back to the host in the result's bill. */
    private fun assertSaved(result: Any, mask: String) {
        val bill = (result as PaymentResult).bill!!
        assertTrue(result.isSuccess)
        assertEquals("PREAUTH" to mask, bill.status to bill.cardMask)
        assertTrue(bill.token!!.isNotEmpty())
    }

    /** A scanned card (card.io: month, four-digit year) fills number and expiry as MM/YY; the user adds the CVV and saves it. */
    @Test
    fun saveScannedCard() {
        val run = SdkScreens.start { saveCard() }
        // Set after start and before the click, so the scan returns this card.
        CardIOActivity.nextCard = CreditCard("4111111111111111", 3, 2031)
        run.click("Hold the card inside the frame")
        // The scan's result is shown only after a step.
        run.step()
        assertEquals("4111 1111 1111 1111" to "03/31", run.fieldText("Card number") to run.fieldText("MM/YY"))
        run.type("CVV2", "123")
        run.click("Save card")
        assertSaved(run.awaitResult(), "411111******1111")
    }

    /** An AMEX number shows in its 4-6-5 groups (the brand is told while typing the first digits); the card typed then is saved for the contract's bills. */
    @Test
    fun saveCardForBills() {
        val run = SdkScreens.start { saveCardForBills() }
        // Typing "37" first lets the brand be told from the prefix before the full number is
        // typed.
        run.type("Card number", "37")
        run.type("Card number", "378282246310005")
        // The number is grouped 4-6-5: 15 digits and 2 spaces make 17 characters.
        assertEquals("3782 822463 10005", run.fieldText("Card number"))
        // the cursor put after the last digit shown is after the number's last digit
        fun amex() = run.nodes().first { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "3782 822463 10005" }.config
        // Offset 17 is the end of the shown text. Its digits-only position is 15, which is what
        // the selection reads back as.
        amex()[SemanticsActions.SetSelection].action!!(17, 17, false)
        run.step()
        assertEquals(TextRange(15), amex()[SemanticsProperties.TextSelectionRange])
        // Retyping a Mastercard prefix regroups the field before the full number is entered.
        run.type("Card number", "55")
        run.enterCard("5555555555554444")
        run.click("Save card")
        assertSaved(run.awaitResult(), "555555******4444")
    }

    /**
     * The screens speak the device's language unless the host chose one; the host's style shows, and
     * isAdditionalCustomize gives the extended details screen (its CVV field has the additional style's border).
     */
    @Test
    @Config(qualifiers = "uk")
    fun hostSettings() {
        // Under the "uk" qualifier with the default SYSTEM language, the screens speak Ukrainian.
        assertTrue(SdkScreens.start { saveCard() }.node("Збереження картки") != null)
        val background = Color(0xFF204060)
        val border = Color(0xFFC03020)
        // A language the host chooses wins over the device's.
        VelvetecSDK.setLanguage(Constant.Language.RU)
        VelvetecSDK.setAdditionalCustomize(true)
        VelvetecSDK.setAppStyle(AppStyle().apply {
            this.background = background.toArgb()
            editTextStyleAdditional.unfocusedBorderColor = border.toArgb()
            // A 4-thick border stays wide enough that sampling every second pixel still lands on
            // it.
            editTextStyleAdditional.sizeUnfocusedBorderThickness = 4f
        })
        val run = SdkScreens.start { saveCard() }
        assertTrue(run.node("Сохранение карты") != null && run.node("Сохранить карту") != null)
        val pixels = run.sdk!!.composeScene!!.render(System.nanoTime()).toComposeImageBitmap().toPixelMap()
        // Every second pixel in both directions, a quarter of them, is enough to find the fill and
        // the border.
        val colors = (0 until pixels.width step 2).flatMap { x -> (0 until pixels.height step 2).map { y -> pixels[x, y] } }.toSet()
        assertTrue(background in colors && border in colors)
    }
}
