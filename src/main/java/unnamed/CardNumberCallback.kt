/*
 * Handles a scanned card: it forwards the card to the callback, keeps its number as text and marks
 * the scanner result as Scanned.
 */
package unnamed

import androidx.compose.runtime.MutableState
import io.card.payment.CreditCard

class CardNumberCallback(private val onCardNumberChanged: (CreditCard?) -> Unit, private val cardNumberState: MutableState<String>, private val resultState: MutableState<CardScanner>) : (CreditCard?) -> Unit {
    override fun invoke(p1: CreditCard?) {
        onCardNumberChanged(p1)
        // A null card stores an empty string, not null.
        cardNumberState.value = p1?.cardNumber ?: ""
        resultState.value = CardScanner.Scanned
    }
}
