/*
 * Restart lambda that calls IntegerFlag again with the captured number and boolean, building
 * changed from the captured flags with bit 1 set; the incoming int goes unused.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class IntegerFlagWrapper(
    private val number: Int?,
    private val paymentViewModel: Boolean,
    private val flags: Int
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, intParameter: Int) {
        IntegerFlag(
            number = number,
            paymentViewModel = paymentViewModel,
            composer = composer,
            changed = updateChangedFlags(this.flags or 1)
        )
    }
}
