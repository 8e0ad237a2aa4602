/*
 * Activity content body that hosts the save-card navigation graph. When Compose reports no change
 * and skipping is allowed, it skips itself. Otherwise it picks a start route from an SDK flag. It
 * then passes the activity's payment, save-card and analytics view models, plus the activity
 * itself, into SaveCardNavGraph.Content.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavHostController
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.ui.savecard.PreauthCardActivity
import kotlin.jvm.internal.Lambda

class PreauthCardNavContent(
    private val navController: NavHostController,
    private val activity: PreauthCardActivity,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, it: Int) {
        var flags = it
        // When the masked change bits equal 2 and the composer can skip, the earlier output is
        // kept and neither the SDK flag nor the view models are read.
        if (flags and 0xb == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1626755209,
                    flags,
                    -1,
                    "com.velvetec.ecomsdk.ui.savecard.PreauthCardActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PreauthCardActivity.kt:104)"
                )
            }
            // The route is chosen again on each run of this body, so a change in the SDK flag
            // takes effect on the next composition that is not skipped.
            val startDestination =
                if (VelvetecSDK.isAdditionalCustomize()) "save_card_details_extended_route" else "save_card_details_route"
            val paymentViewModel = activity.paymentViewModel
            val cardViewModel = activity.saveCardViewModel
            val verifier = activity.analyticsViewModel
            // The activity is passed as well as its view models, so the graph receives it as a
            // separate argument.
            val verifier2 = activity
            SaveCardNavGraph.Content(
                startDestination,
                navController,
                paymentViewModel,
                cardViewModel,
                verifier,
                verifier2,
                composer,
                299584
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
