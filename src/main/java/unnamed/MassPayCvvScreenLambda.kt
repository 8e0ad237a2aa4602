/*
 * Draws the mass-pay CVV input screen's scaffold body, with the same skip and trace handling as
 * the other content blocks.
 */
package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class MassPayCvvScreenLambda(
    private val scrollState: ScrollState,
    private val viewModel: MassPayViewModel
) : (PaddingValues, Composer, Int) -> Unit {
    override fun invoke(
        values: PaddingValues,
        composer: Composer,
        changed: Int
    ) {
        // Runs the body unless the masked changed bits equal 16 and the composer is skipping. For
        // example, 17 always runs.
        if ((changed and 81) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    2074905375,
                    changed, -1,
                    "com.velvetec.ecomsdk.ui.masspay.MassPayInputCvvScreen.<anonymous> (MassPayInputCvvScreen.kt:72)"
                )
            }
            // The padding values are ignored. The constant 64 is passed as the flags argument,
            // ahead of the scroll state and view model.
            MassPayInputCvvContent(
                64,
                scrollState,
                composer,
                viewModel
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
