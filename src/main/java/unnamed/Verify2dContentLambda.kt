/*
 * Supplies the body of the 2D verification scaffold by forwarding the verification data and both
 * view models to Verify2dContent.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.velvetec.ecomsdk.data.inner.Verify2dData

class Verify2dContentLambda(
    val data: Verify2dData,
    val navigator: AnalyticsViewModel,
    val callbacks: PaymentViewModel
) : (PaddingValues, Composer?, Int) -> Unit {
    override fun invoke(innerPadding: PaddingValues, composer: Composer?, intValue: Int) {
        // innerPadding's bits are excluded from 81, so only the force bit and the remaining
        // checked bits decide; a result of 16 on a skipping composer reuses the previous content.
        if ((intValue and 81) == 16 && composer!!.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(1230105339, intValue, -1, "com.velvetec.ecomsdk.ui.auth2d.Verify2dScreen.<anonymous> (Verify2dScreen.kt:81)")
        }
        Verify2dContent(data, callbacks, navigator, composer, 584)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
