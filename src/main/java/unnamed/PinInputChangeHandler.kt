/*
 * Keeps only the digits of the typed text, stores at most four of them as the formatted PIN and
 * signals when the PIN is complete.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class PinInputChangeHandler(
    private val pinState: MutableState<String>,
    private val onPinChanged: (String) -> Unit,
    private val onPinComplete: () -> Unit,
) : (TextFieldValue) -> Unit {
    override fun invoke(newValue: TextFieldValue) {

        val text = newValue.text

        val digitsOnly = text.filter { it.isDigit() }

        // Input with more than four digits is ignored and the old PIN stays; pasting 12345 changes
        // nothing.
        if (digitsOnly.length <= 4) {
            pinState.value = PinFormatter.format(digitsOnly)
            onPinChanged(pinState.value)
        }

        // Fires on every change that leaves exactly four digits, so it can fire more than once.
        if (digitsOnly.length == 4) {
            onPinComplete()
        }
    }
}
