/*
 * Stores every argument of a DigitsFormatter.DigitsField call so Compose can replay that call
 * alone when its restart scope is invalidated.
 */
package unnamed

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.flow.SharedFlow

class TextFieldLambda(
    val modifier: Modifier,
    val text: String,
    val focusRequester: FocusRequester,
    val keyboardOptions: KeyboardOptions,
    val keyboardActions: KeyboardActions,
    val sharedFlow: SharedFlow<*>?,
    val onValueChange: (String) -> Unit,
    val onDone: () -> Unit,
    val changedFlags: Int,
    val mask: Int
) : (Composer?, Int) -> Unit {
    override fun invoke(composer: Composer?, value: Int) {
        // The incoming int is ignored. The original changed flags are reused with the low bit set
        // so the replay is forced, and mask carries the original default-argument flags.
        DigitsFormatter.DigitsField(modifier, text, focusRequester, keyboardOptions, keyboardActions, sharedFlow, onValueChange, onDone, composer, updateChangedFlags(changedFlags or 1), mask)
    }
}
