/*
 * A keyboard action handler that asks the captured focus manager to clear focus without forcing
 * it.
 */
package unnamed

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

internal class ClearFocusOnDoneLambda(
    private val focusManager: FocusManager
) : Function1<KeyboardActionScope, Unit> {

    override fun invoke(keyboardActionScope: KeyboardActionScope) {
        focusManager.clearFocus(force = false)
    }
}
