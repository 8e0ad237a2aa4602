/*
 * Sets the visible flag to true, then clears focus from whichever element holds it.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

class ClearFocusAction4(private val focusManager: FocusManager, private val visibleState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        visibleState.value = true
        focusManager.clearFocus()
    }
}
