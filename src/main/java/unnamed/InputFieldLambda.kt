/*
 * Stores every argument of a PinFormatter.inputField call so the call can be made again later as a
 * (Composer, Int) function.
 */
package unnamed

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.flow.SharedFlow

/**
 * The arity of 2 matches Function2; invoke takes the Composer and an int that it never reads.
 */
class InputFieldLambda(val modifier: Modifier, val text: String, val focusRequester: FocusRequester, val keyboardOptions: KeyboardOptions, val keyboardActions: KeyboardActions, val events: SharedFlow<*>, val onChange: Function1<String, Unit>, val onAction: Function0<Unit>, val changedFlags: Int, val extraFlags: Int) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, int: Int) {
            // The lowest bit of changedFlags is set with `or 1` before updateChangedFlags adjusts
            // it; extraFlags is passed unchanged.
            PinFormatter.inputField(modifier, text, focusRequester, keyboardOptions, keyboardActions, events, onChange, onAction, composer, updateChangedFlags(changedFlags or 1), extraFlags)
    }
}
