package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

/**
 * Action that sets a state to true and clears the focus of the current view.
 * @param focusManager The [FocusManager] to handle focus changes.
 * @param state The [MutableState] set to true when focus is cleared.
 */
internal class ClearFocusAction(
  private val focusManager: FocusManager,
  private val state: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    state.value = true
    focusManager.clearFocus()
  }
}
