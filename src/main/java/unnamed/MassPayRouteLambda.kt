/*
 * Picks which mass-pay screen to compose from a navigation event's route string. Every screen
 * shares the activity's massPayViewModel and receives the constant flag 8. Each branch sits in its
 * own replaceable group, so switching routes swaps that group's slots instead of mixing one
 * screen's remembered state with another's. The whole body is skipped when Compose reports no
 * change.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.velvetec.ecomsdk.ui.masspay.MassPayActivity

internal class MassPayRouteLambda(
    private val route: NavigationEvent,
    private val activity: MassPayActivity
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 11) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -996347541,
                    changed, -1,
                    "com.velvetec.ecomsdk.ui.masspay.MassPayActivity.onCreate.<anonymous>.<anonymous>.<no name provided>.emit.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MassPayActivity.kt:90)"
                )
            }
            // Routes are matched as exact strings, so any spelling that differs, even by one
            // letter, falls through to the else branch.
            when (route.route) {
                "masspay_comission_route" -> {
                    composer.startReplaceableGroup(291819407)
                    ScreenContent(
                        activity.massPayViewModel,
                        composer,
                        8
                    )
                    composer.endReplaceableGroup()
                }
                "mass_pay_error_route" -> {
                    composer.startReplaceableGroup(291819044)
                    // This is the only screen that also receives route.args.
                    MassPayErrorScreen(
                        activity.massPayViewModel,
                        route.args,
                        composer,
                        8
                    )
                    composer.endReplaceableGroup()
                }
                "mass_pay_processing_route" -> {
                    composer.startReplaceableGroup(291819828)
                    MassPayProcessingScreen(
                        activity.massPayViewModel,
                        composer,
                        8
                    )
                    composer.endReplaceableGroup()
                }
                "masspay_bills_cvv_route" -> {
                    composer.startReplaceableGroup(291818741)
                    MassPayInputCvvScreen(
                        activity.massPayViewModel,
                        composer,
                        8
                    )
                    composer.endReplaceableGroup()
                }
                "mass_pay_3d_route" -> {
                    composer.startReplaceableGroup(291819615)
                    CvvFieldScreen(
                        activity.massPayViewModel,
                        composer,
                        8
                    )
                    composer.endReplaceableGroup()
                }
                else -> {
                    composer.startReplaceableGroup(291820223)
                    composer.endReplaceableGroup()
                }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping still advances the composer past this group's slots, so later groups stay
            // aligned.
            composer.skipToGroupEnd()
        }
    }
}
