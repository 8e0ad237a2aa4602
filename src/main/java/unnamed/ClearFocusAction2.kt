/*
 * Click action that sets the shared focus flag to true, then clears focus from whichever field
 * holds it.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

class ClearFocusAction2(private val focusManager: FocusManager, private val focusState: MutableState<Boolean>) : Function0<Unit> {
  override fun invoke() {
    focusState.value = true
    focusManager.clearFocus()
  }
}
