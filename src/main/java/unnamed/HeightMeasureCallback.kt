/*
 * Measures a laid-out element and stores its pixel height, converted to Dp, in shared state for
 * other composables.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Dp

class HeightMeasureCallback(val state: MutableState<Dp>) : Function1<LayoutCoordinates, Unit> {
    override fun invoke(coordinates: LayoutCoordinates) {
        val height = coordinates.size.height
        state.value = height.toDp()
    }
}
