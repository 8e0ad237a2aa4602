/*
 * Supplies the body of the web view screen by rendering CvvFieldScreen with the held view model.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

class WebViewContentLambda(val webViewState: CardPaymentViewModel) : (PaddingValues, Composer?, Int) -> Unit {
    override fun invoke(innerPadding: PaddingValues, composer: Composer?, intValue: Int) {
        // The padding argument's own bits are not tested, so a new padding alone never makes this
        // body run; a result of 16 on a skipping composer keeps the earlier output.
        if ((intValue and 81) == 16 && composer!!.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(1489090285, intValue, -1, "com.velvetec.ecomsdk.ui.masspay.MassPayWebViewScreen.<anonymous> (MassPayWebViewScreen.kt:63)")
        }
        Modifier.fillMaxHeight(1.0f)
        CvvFieldScreen(webViewState, composer, 8)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
