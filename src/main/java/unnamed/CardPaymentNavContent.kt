/*
 * Navigation destination body that shows the card payment screen inside an animated nav host. The
 * navigation controller and three view models are fixed at construction. Each composition hands
 * them to CardPaymentScreen.Content together with the composer. The scope and back stack entry
 * parameters are received but not read.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import kotlin.jvm.internal.Lambda

class CardPaymentNavContent(
    private val navController: NavHostController,
    private val viewModel: ViewModel,
    private val actions: PaymentViewModel,
    private val verifier: AnalyticsViewModel,
) : Lambda<Unit>(4), Function4<AnimatedVisibilityScope, NavBackStackEntry, Composer?, Int, Unit> {
    override fun invoke(
        scope: AnimatedVisibilityScope,
        it: NavBackStackEntry,
        composer: Composer?,
        flags: Int,
    ) {
        if (isTraceInProgress()) {
            traceEventStart(
                -1446993875,
                flags,
                -1,
                "com.velvetec.ecomsdk.ui.navigation.NavHost.<anonymous>.<anonymous> (NavHost.kt:126)"
            )
        }
        // The stored view model must be a CardViewModel. Any other subtype throws
        // ClassCastException when this destination composes.
        val viewModel =
            viewModel as CardViewModel
        // The first argument is always false for this destination, whatever the back stack entry
        // holds.
        CardPaymentScreen.Content(
            false, navController, viewModel, actions, verifier, composer, 37446
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
