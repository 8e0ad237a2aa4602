/*
 * Restart lambda that runs textWithSubtitle again on a new composer, using the captured modifier,
 * texts, optional icon and flags.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class TokenTextFieldComposable(
    private val modifier: Modifier,
    private val title: String,
    private val subtitle: String,
    private val iconRes: Int?,
    private val changedBits: Int,
    private val flags: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(p1: Composer, p2: Int) {
        // Only changedBits gets its low bit set; flags is passed through exactly as captured.
        textWithSubtitle(
            modifier,
            title,
            subtitle,
            iconRes,
            p1,
            updateChangedFlags(changedBits or 1),
            flags
        )
    }
}
