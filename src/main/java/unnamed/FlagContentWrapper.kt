/*
 * Lets Compose call FlagContent again with the same captured arguments and the composer it
 * supplies.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Restarts [FlagContent] with the captured arguments when its scope recomposes.
 */
class FlagContentWrapper(
    private val enabled: Boolean,
    private val content: (Composer, Int) -> Unit,
    private val changed: Int,
    private val flags: Int
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, intParameter: Int) {
        // Ignores the incoming int; sets bit 1 on the captured changed value before
        // updateChangedFlags, while flags pass unchanged.
        FlagContent(
            enabled = enabled,
            content = content,
            composer = composer,
            changed = updateChangedFlags(this.changed or 1),
            flags = flags
        )
    }
}
