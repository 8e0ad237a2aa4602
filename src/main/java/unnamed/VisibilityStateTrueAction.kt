/*
 * Callback that marks a state as visible by setting it to true; calling it again leaves the state
 * true.
 */
package unnamed

import androidx.compose.runtime.MutableState

class VisibilityStateTrueAction(
    private val visibilityState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        visibilityState.value = true
    }
}
