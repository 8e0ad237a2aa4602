/*
 * Re-runs titleText with the modifier, text and flags it captured, for use as a recompose
 * callback.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ModifierTextContent(val changed: Int, val changed1: Int, val modifier: Modifier, val text: String) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        titleText(
            modifier,
            text,
            composer,
            updateChangedFlags(changed or 1),
            changed1
        )
    }
}
