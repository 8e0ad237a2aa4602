/*
 * Singleton composable that draws the AppTopBar for the web view screen, titled with the
 * verify_2d_title string and given NoOpAction as its action.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.res.stringResource
import com.velvetec.ecomsdk.R

object MassPayWebViewTitleComposable : (Composer?, Int) -> Unit {
    override fun invoke(composer: Composer?, p1: Int) {
        // When p1 masked with 11 equals 2 and the composer is skipping, it skips the group;
        // otherwise it draws.
        if ((p1 and 11) != 2 || !composer!!.skipping) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-526022476, p1, -1, "com.velvetec.ecomsdk.ui.masspay.ComposableSingletons\$MassPayWebViewScreenKt.lambda-1.<anonymous> (MassPayWebViewScreen.kt:55)")
            }
            // stringResource reads the current composition's resources, so the title follows the
            // current locale.
            AppTopBar(stringResource(R.string.verify_2d_title, composer, 0), false, 0, NoOpAction, composer, 3072, 6)
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
                return
            }
            return
        }
        composer.skipToGroupEnd()
    }
}
