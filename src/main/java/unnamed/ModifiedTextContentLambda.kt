/*
 * Re-invokes nameCompanyText with its saved arguments when that call is restarted.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

internal class ModifiedTextContentLambda(
    private val changedFlags: Int,
    private val flags: Int,
    private val modifier: Modifier,
    private val text: String
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, unused: Int) {
        // The lowest bit is set on the saved flags before updateChangedFlags, so the restarted
        // call does not skip itself. The lambda's own Int argument is ignored.
        return nameCompanyText(
            updateChangedFlags(changedFlags or 1),
            flags,
            composer,
            modifier,
            text,
        )
    }
}
