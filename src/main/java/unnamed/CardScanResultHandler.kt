/*
 * Handles a card scan result: forwards it, fills the number field, resets its error state.
 */
package unnamed

import androidx.compose.runtime.MutableState
import io.card.payment.CreditCard

internal class CardScanResultHandler(
    private val onCardScanned: (CreditCard?) -> Unit,
    private val cardNumberState: MutableState<String>,
    private val errorState: MutableState<FieldStateConstants>
) : Function1<CreditCard?, Unit> {
    override operator fun invoke(card: CreditCard?) {
        onCardScanned(card)
        // A null card clears the field to an empty string.
        cardNumberState.value = card?.cardNumber ?: ""
        errorState.value = FieldStateConstants.Default
    }
}
