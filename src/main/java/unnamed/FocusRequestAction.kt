/*
 * Callback that moves focus to the component bound to the stored FocusRequester.
 */
package unnamed

import androidx.compose.ui.focus.FocusRequester

class FocusRequestAction(
    private val focusRequester: FocusRequester
) : () -> Unit {

    override fun invoke() {
        focusRequester.requestFocus()
    }
}
