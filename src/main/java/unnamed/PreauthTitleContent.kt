/*
 * Composable top-bar slot that shows the preauth card title, passes 0 as the icon argument with a
 * callback wrapping the activity, and draws the bar as decorated once the content has scrolled.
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

class PreauthTitleContent(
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
                    -536869649,
                    p1,
                    -1,
                    "com.velvetec.ecomsdk.ui.savecard.saveCardDetails.SaveCardDetailsScreenExtended.<anonymous> (SaveCardDetailsScreenExtended.kt:76)"
                )
            }

            val toolbarTitle = stringResource(R.string.preauth_card_title, p0, 0)
            // Because scroll state is read during composition, the bar recomposes as the user
            // scrolls; offset 0 gives false, and any offset such as 40 gives true.
            val isToolbarDecorating = scrollState.value != 0

            AppTopBar(
                toolbarTitle,
                isToolbarDecorating,
                0,
                PreauthTitleCallback(activity),
                p0, 0, 4
            )

            // This ends the trace section opened above, and only while tracing is active.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
