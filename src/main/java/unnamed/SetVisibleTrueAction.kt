/*
 * Zero-argument callback that sets the held Compose Boolean state to true whenever invoked.
 */
package unnamed

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

class SetVisibleTrueAction(
    private val state: MutableState<Boolean>,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        state.value = true
    }
}
