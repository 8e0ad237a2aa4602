/*
 * Recomputes the field UI state on each focus change, checking the entered text only when focus is
 * lost.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class FocusValidationLambda(
    private val focusState: MutableState<CvvFieldUiState>,
    private val textState: MutableState<String>
) : (FocusState) -> Unit {
    override fun invoke(focusStateModifier: FocusState) {
        focusState.value =
            if (focusStateModifier.isFocused) {
                FieldStateConstants.INSTANCE
            } else {
                // Empty text sets only the first flag; the second is set only for non-empty text
                // that CardIcons.isValid rejects.
                ErrorFieldState(
                    textState.value.isEmpty(),
                    !(textState.value.isEmpty() || CardIcons.isValid(textState.value))
                )
            }
    }
}
