/*
 * Writes each Boolean it receives into the wrapped Compose mutable state.
 */
package unnamed

import androidx.compose.runtime.MutableState

class BooleanStateSetter(private val state: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        state.value = value
    }
}
