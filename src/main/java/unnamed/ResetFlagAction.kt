/*
 * No-argument callback that sets the captured boolean state to false.
 */
package unnamed

import androidx.compose.runtime.MutableState

class ResetFlagAction(
    private val paymentViewModel: MutableState<Boolean>
) : Function0<Unit> {

    override fun invoke() {
        paymentViewModel.value = false
    }
}
