/*
 * Marks the shared flag true, then moves focus to the requester's target.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

class FocusRequestAction(val focusRequester: FocusRequester, val state: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        state.value = true
        focusRequester.requestFocus()
    }
}
