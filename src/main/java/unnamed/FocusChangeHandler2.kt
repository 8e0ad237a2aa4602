/*
 * Focus callback that mirrors focus into shared state and sets the field's validation state from
 * the current text.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class FocusChangeHandler2(
    private val isFocusedState: MutableState<Boolean>,
    private val textState: MutableState<String>,
    private val validationState: MutableState<CvvFieldUiState>
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        isFocusedState.value = focusState.isFocused

        val isEmpty = textState.value.isEmpty()
        // While focused the field shows its default state; on leaving it is validated.
        validationState.value = if (focusState.isFocused) {
            FieldStateConstants.INSTANCE
        } else {
            // Text "12" gives (false, true), "123" gives (false, false), and empty text gives
            // (true, false).
            ErrorFieldState(isEmpty, !(textState.value.length == 3 || isEmpty))
        }
    }
}
