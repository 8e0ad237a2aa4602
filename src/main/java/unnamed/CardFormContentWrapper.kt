/*
 * Re-runs CardFormContent.Content with the same view model, text state and saved flags when this
 * scope recomposes.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.internal.Lambda

class CardFormContentWrapper(
    private val models: CardViewModel,
    private val state: MutableState<String>,
    private val flags: Int,
) : Lambda<Unit>(2), Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        // The incoming changed value is ignored. The stored flags with bit 1 set go through
        // updateChangedFlags instead.
        CardFormContent.Content(
            models, state, composer, updateChangedFlags(
                flags or 1
            )
        )
    }
}
