/*
 * Supplies the top bar of the processing screen: an AppTopBar with the payment title and no click
 * handler.
 */
package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.velvetec.ecomsdk.R

class ProcessingScreenLambda(val scrollState: ScrollState) : (Composer?, Int) -> Unit {
    override fun invoke(composer: Composer?, value: Int) {
        if ((value and 11) == 2 && composer!!.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(2032451750, value, -1, "com.velvetec.ecomsdk.ui.masspay.MassPayProcessingScreen.<anonymous> (MassPayProcessingScreen.kt:73)")
        }
        // Reading scrollState.value here subscribes this scope to scrolling, so the second
        // argument flips to true once the content leaves the top and the bar recomposes as the
        // user scrolls.
        AppTopBar(stringResource(R.string.payment_title, composer, 0), scrollState.value != 0, 0, null, composer, 0, 12)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
