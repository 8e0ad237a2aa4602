/*
 * Composable content lambda that builds the card payment navigation graph. It hands the graph the
 * navController, the activity's payment, card and analytics view models, and the activity as
 * lifecycle owner. The route depends on whether the SDK's additional customization is enabled. The
 * body is skipped when the composer reports no changes, and trace events wrap the build only while
 * tracing is active.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavHostController
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.ui.card.CardPaymentActivity

/**
 * The activity's view models are read each time the graph is built, so they must be available
 * before the first composition.
 */
internal class CardPaymentContent(
    private val navController: NavHostController,
    private val activity: CardPaymentActivity,
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Nothing changed since the last composition: skip this group
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1822101700,
                    changed,
                    -1,
                    "com.velvetec.ecomsdk.ui.card.CardPaymentActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CardPaymentActivity.kt:101)",
                )
            }
            // Uses the extended details route when isAdditionalCustomize returns true and the
            // standard one otherwise; the check repeats on every composition that is not skipped.
            SaveCardNavGraph.build(
                route =
                    if (VelvetecSDK.isAdditionalCustomize()) {
                        "card_payment_details_extended_route"
                    } else {
                        "card_payment_details_route"
                    },
                navController = navController,
                paymentViewModel = activity.paymentViewModel,
                cardViewModel = activity.cardViewModel,
                analyticsViewModel = activity.analyticsViewModel,
                lifecycleOwner = activity,
                composer = composer,
                changed = 299584,
            )
            // Closes the trace section opened above; both calls depend on the same tracing check,
            // so they stay paired.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
