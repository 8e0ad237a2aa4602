/*
 * Callback that hides whatever reads visibleState by setting it to false.
 */
package unnamed

import androidx.compose.runtime.MutableState

class DismissHandler(private val visibleState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        visibleState.value = false
    }
}
