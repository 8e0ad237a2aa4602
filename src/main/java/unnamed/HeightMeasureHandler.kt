/*
 * Layout callback that stores the measured pixel height in heightState as a Dp converted by
 * DpConverter, so any composable reading that state recomposes.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Dp

class HeightMeasureHandler(private val heightState: MutableState<Dp>) : (LayoutCoordinates) -> Unit {
    override fun invoke(cords: LayoutCoordinates) {
        heightState.value = DpConverter.convert(cords.size.height)
    }
}
