/*
 * Stores a modifier and flags so a PaymentMethodDivider call can be repeated later as a (Composer,
 * Int) function.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

class ModifierContentLambda(val modifier: Modifier, val changedFlags: Int, val extraFlags: Int) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, int: Int) {
        // The int argument is ignored, and changedFlags gets its lowest bit set before
        // updateChangedFlags.
        PaymentMethodDivider(modifier, composer, updateChangedFlags(changedFlags or 1), extraFlags)
    }
}
