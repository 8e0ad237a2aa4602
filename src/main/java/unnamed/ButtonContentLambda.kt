/*
 * Replays an AppTopBar call with its stored arguments when Compose restarts the scope, ignoring
 * the incoming int and setting the low bit so the rerun is forced.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ButtonContentLambda(
    val text: String,
    val enabled: Boolean,
    val style: Int,
    val onClick: (() -> Unit)?,
    val changedFlags: Int,
    val mask: Int
) : (Composer?, Int) -> Unit {
    override fun invoke(composer: Composer?, value: Int) {
        AppTopBar(text, enabled, style, onClick, composer, updateChangedFlags(changedFlags or 1), mask)
    }
}
