/*
 * Restart lambda that calls VerificationCodeFieldExtended1 again with the captured flags, modifier
 * and text.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class TextContentWithModifier(
    private val changedFlags: Int,
    private val flags: Int,
    private val modifier: Modifier,
    private val text: String
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, key: Int) {
        // The lowest bit is set on the saved change flags before they pass through
        // updateChangedFlags; the key argument is not used.
        VerificationCodeFieldExtended1(
            changed = updateChangedFlags(this.changedFlags or 1),
            flags = flags,
            modifier = modifier,
            text = text,
            composer = composer
        )
    }
}
