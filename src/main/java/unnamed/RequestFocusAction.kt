/*
 * Callback that sets the captured boolean state to true, then requests focus; the state stays true
 * even when the request throws.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

class RequestFocusAction(
    private val focusRequester: FocusRequester,
    private val paymentViewModel: MutableState<Boolean>
) : Function0<Unit> {

    override fun invoke() {
        paymentViewModel.value = true
        try {
            focusRequester.requestFocus()
        } catch (e: Exception) {
            // failures to request focus are ignored
        }
    }
}
