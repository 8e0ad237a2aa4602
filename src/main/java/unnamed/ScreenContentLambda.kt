/*
 * Replays ScreenContent with the stored state when its scope restarts, setting the low changed bit
 * to force the rerun.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ScreenContentLambda(
    val state: CardPaymentViewModel,
    val changedFlags: Int
) : (Composer?, Int) -> Unit {
    override fun invoke(composer: Composer?, value: Int) {
        ScreenContent(state, composer, updateChangedFlags(changedFlags or 1))
    }
}
