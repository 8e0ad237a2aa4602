/*
 * Focus listener for the CVV field. On each focus change it writes a new field state into the
 * first state, judged from the text in the second state.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import kotlin.jvm.internal.Lambda

class FocusErrorHandler(
    private val state: MutableState<CvvFieldUiState>,
    private val state2: MutableState<String>,
) : Lambda<Unit>(1), Function1<FocusState, Unit> {
    override fun invoke(focusState: FocusState) {
        val isFocused = focusState.isFocused
        val value = if (isFocused) {
            // While the field is focused, the same constant state is used whatever the text is.
            FieldStateConstants.INSTANCE
        } else {
            // On focus loss: flag an empty value, or a non-empty one shorter than 3 characters
            val value = if (state2.value.length == 0) 1 else 0
            val cLengthInvalid = value != 0
            // Only non-empty text can count as too short, so the two flags never both hold. For
            // example, "" gives (true, false), "12" gives (false, true) and "123" gives (false,
            // false).
            val value2 = if (state2.value.length < 3 && !cLengthInvalid) 1 else 0
            ErrorFieldState(
                cLengthInvalid,
                value2 != 0
            )
        }
        state.value = value
    }
}
