/*
 * Adapts a FocusManager into a keyboard-action function that clears focus each time it is invoked.
 */
package unnamed

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

/**
 * Keyboard action that clears the current focus
 */
class ClearFocusAction5(
    private val focusManager: FocusManager
) : Function1<KeyboardActionScope, Unit> {

    /**
     * The scope argument goes unused; only the stored focus manager acts.
     */
    override fun invoke(scope: KeyboardActionScope) {
        focusManager.clearFocus()
    }
}
