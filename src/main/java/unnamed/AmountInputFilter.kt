/*
 * Keeps only the digits of each edit, formats and stores them while there are at most four, and
 * fires the completion callback whenever exactly four are present.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class AmountInputFilter(
    private val state: MutableState<TextFieldValue>,
    private val onValueChange: (TextFieldValue) -> Unit,
    private val onComplete: () -> Unit
) : (TextFieldValue) -> Unit {
    override fun invoke(newTextFieldValue: TextFieldValue) {
        val raw = newTextFieldValue.text.filter { it.isDigit() }

        // An edit that yields five or more digits is dropped, so the field keeps its previous
        // value.
        if (raw.length <= 4) {
            state.value = DigitsFormatter.format(raw)
            onValueChange(state.value)
        }

        if (raw.length == 4) {
            onComplete.invoke()
        }
    }
}
