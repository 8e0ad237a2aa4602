/*
 * Action that marks a field as focused and then asks the focus manager to drop focus without
 * forcing it.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

internal class ClearFocusFlagAction internal constructor(
  private val focusManager: FocusManager,
  private val isFocused: MutableState<Boolean>,
) : Function0<Unit> {
  public override fun invoke() {
    // The flag is set to true before focus is cleared.
    isFocused.value = true
    focusManager.clearFocus(false)
  }
}
