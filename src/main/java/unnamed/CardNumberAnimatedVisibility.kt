/*
 * Shows or hides card-number content with a horizontal animation anchored at the end edge. On each
 * recomposition it reads visibleState to drive AnimatedVisibility inside the given column scope.
 * It passes textState on to CardNumberVisibilityContent, which renders the animated content.
 * Writing false or true to visibleState.value starts the 500 ms shrink or expand.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntSize

class CardNumberAnimatedVisibility(
    private val columnScope: ColumnScope,
    private val visibleState: MutableState<Boolean>,
    private val textState: MutableState<String>
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, i: Int) {
        // When the masked change flags equal 2 and the composer can skip, the earlier output is
        // kept and nothing below runs.
        if ((i and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(341754658, i, -1, "com.velvetec.ecomsdk.ui.components.input.card.CardNumberFieldExtended1.<anonymous>.<anonymous>.<anonymous> (CardNumberFieldExtended1.kt:187)")
            }
            // Enter and exit use the same 500 ms tween and the End alignment, so the content grows
            // out of and collapses into the end edge symmetrically.
            val enter = expandHorizontally(
                animationSpec = tween<IntSize>(durationMillis = 500),
                expandFrom = Alignment.End
            )
            val exit = shrinkHorizontally(
                animationSpec = tween<IntSize>(durationMillis = 500),
                shrinkTowards = Alignment.End
            )
            // The visibility flag is read here, so any write to visibleState recomposes this call
            // and starts the matching transition.
            columnScope.AnimatedVisibility(
                visibleState.value,
                null,
                enter,
                exit,
                null,
                composableLambda(composer = composer, key = -2115724470, tracked = true, block = CardNumberVisibilityContent(textState)),
                composer,
                1572870,
                18
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
