/*
 * A keyboard action that moves focus to the held requester; the action scope it is passed is never
 * read.
 */
package unnamed

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester

class FocusRequestAction2(private val requester: FocusRequester) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        requester.requestFocus()
    }
}
