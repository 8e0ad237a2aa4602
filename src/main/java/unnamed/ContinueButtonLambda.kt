/*
 * Holds a fixed set of ContinueButton arguments so the button can be composed again later, through
 * a function of Composer and Int, with the same inputs.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.Unit
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class ContinueButtonLambda(
    private val modifier: Modifier,
    private val text: String,
    private val enabled: Boolean,
    private val loading: Boolean,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val mask: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        // The incoming flags are ignored; the stored changed flags, with the lowest bit set, pass
        // through updateChangedFlags.
        ContinueButton(modifier, text, enabled, loading, onClick, composer, updateChangedFlags(changed or 1), mask)
    }
}
