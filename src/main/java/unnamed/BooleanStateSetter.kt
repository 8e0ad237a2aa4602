package unnamed

import androidx.compose.runtime.MutableState

class BooleanStateSetter(private val state: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        state.value = p1
    }
}
