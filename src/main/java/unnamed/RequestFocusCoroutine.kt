/*
 * Suspend call that requests focus; exceptions are not caught here.
 */
package unnamed

import androidx.compose.ui.focus.FocusRequester

class RequestFocusCoroutine(
    private val focusRequester: FocusRequester
) {

    suspend fun run() {
        focusRequester.requestFocus()
    }
}
