/*
 * Top-bar content for the mass-pay CVV input screen. It renders appTopBar with the payment title
 * string and an action built from MassPayTopBarAction(activity).
 */
package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.ui.masspay.MassPayActivity

class MassPayInputCvvContent(private val scrollState: ScrollState, private val activity: MassPayActivity) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, key: Int) {
        if ((key and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1713174746, key, -1, "com.velvetec.ecomsdk.ui.masspay.MassPayInputCvvScreen.<anonymous> (MassPayInputCvvScreen.kt:65)")
            }
            // The second argument is true once the content has scrolled: a scroll value of 0 gives
            // false and 120 gives true. Because scrollState is read here, the bar recomposes when
            // scrolling starts or returns to the top.
            appTopBar(
                stringResource(R.string.payment_title, composer, 0),
                scrollState.value != 0,
                0,
                MassPayTopBarAction(activity),
                composer,
                0,
                4
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
