/*
 * Composable body that draws the help icon with no content description, so accessibility services
 * get no label for it; it skips recomposition when allowed and brackets its work with trace events
 * while tracing is on.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.painterResource
import com.velvetec.ecomsdk.R

object CvvHelpIconComposable : Function2<Composer?, Int, Unit> {
    override fun invoke(p0: Composer?, p1: Int) {
        // When the change bits in p1 show no changed inputs and the composer allows skipping, the
        // whole body is skipped and the icon emitted earlier stays in place.
        if ((p1 and 11) == 2 && p0?.skipping == true) {
            p0.skipToGroupEnd()
        } else {
            // The start and end trace calls each check tracing separately and must stay paired
            // around the Image call.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1313674274,
                    p1,
                    -1,
                    "com.velvetec.ecomsdk.ui.components.input.card.ComposableSingletons\$CvvFieldExtended1Kt.lambda-2.<anonymous> (CvvFieldExtended1.kt:143)"
                )
            }
            Image(
                painter = painterResource(id = R.drawable.ic_help, p0, 0),
                contentDescription = null,
                modifier = null,
                alignment = null,
                contentScale = null,
                alpha = 0.0f,
                colorFilter = null,
                p0,
                56,
                0x7C
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }

        }
    }
}
