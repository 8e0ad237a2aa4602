/*
 * Layout callback that writes the laid-out node's height, converted with toDp, into state, so
 * readers of that state recompose when the height changes.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Dp

class SizeTracker(private val state: MutableState<Dp>) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        state.value = coordinates.size.height.toDp()
    }
}
