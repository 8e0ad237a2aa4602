/*
 * Sets the given boolean state to false on each call.
 */
package unnamed

import androidx.compose.runtime.MutableState

class HideDialogAction(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = false
    }
}
