/*
 * Composable top-bar slot that shows the payment title and a back-arrow icon whose callback wraps
 * the activity, and draws the bar as decorated once the content has scrolled.
 */
package unnamed

import androidx.activity.ComponentActivity
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.velvetec.ecomsdk.R

class MassPayCommissionScreen(
    private val scrollState: ScrollState,
    private val activity: ComponentActivity
) : Function2<Composer?, Int, Unit> {
    override fun invoke(p0: Composer?, p1: Int) {
        // Skips the body when p1 reports no changed inputs and the composer allows skipping, which
        // leaves the existing bar unchanged.
        if ((p1 and 11) == 2 && p0?.skipping == true) {
            p0.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    2134553510,
                    p1,
                    -1,
                    "com.velvetec.ecomsdk.ui.masspay.MassPayCommissionScreen.<anonymous> (MassPayCommissionScreen.kt:71)"
                )
            }

            val toolbarTitle = stringResource(R.string.payment_title, p0, 0)
            // Reading scrollState.value during composition makes this recompose as the user
            // scrolls; at offset 0 it is false and the bar is plain, and at any offset such as 120
            // it is true.
            val isToolbarDecorating = scrollState.value != 0

            AppTopBar(
                toolbarTitle,
                isToolbarDecorating,
                R.drawable.ic_arrow_back,
                BackNavigationCallback(activity),
                p0, 0, 0
            )

            // This closes the trace section opened above, and only while tracing is active.
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
