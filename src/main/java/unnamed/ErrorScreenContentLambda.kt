/*
 * Supplies the top-bar content of the error screen: an AppTopBar titled with the error string,
 * whose click handler is built from the held activity.
 */
package unnamed

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.velvetec.ecomsdk.R

class ErrorScreenContentLambda(
    val activity: ComponentActivity
) : (Composer?, Int) -> Unit {
    override fun invoke(composer: Composer?, value: Int) {
        // The call is skipped only when the flags show nothing forced or changed (value and 11
        // equals 2) and the composer allows skipping; otherwise the bar is emitted again.
        if ((value and 11) == 2 && composer!!.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-1807211447, value, -1, "com.velvetec.ecomsdk.ui.error.ErrorScreen.<anonymous> (ErrorScreen.kt:50)")
        }
        AppTopBar(stringResource(R.string.error_title, composer, 0), false, 0, ErrorRetryLambda(activity), composer, 48, 4)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
