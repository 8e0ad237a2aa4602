/*
 * Writes each boolean it receives into the given state.
 */
package unnamed

import androidx.compose.runtime.MutableState

class ValueChangeBooleanSetter(private val state: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        state.value = p1
    }
}
