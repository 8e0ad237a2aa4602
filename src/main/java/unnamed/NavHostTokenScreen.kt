/*
 * Renders the token payment screen as a navigation destination, passing the held view models and
 * composer to tokenPaymentScreen; the animation scope and back stack entry are unused.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry

class NavHostTokenScreen(private val viewModel: ViewModel, private val screenState: PaymentViewModel, private val screenCallbacks: AnalyticsViewModel) : (AnimatedVisibilityScope, NavBackStackEntry, Composer?, Int) -> Unit {
    override fun invoke(p1: AnimatedVisibilityScope, p2: NavBackStackEntry, composer: Composer?, changedFlags: Int) {
        // The start and end calls both check isTraceInProgress, so they bracket the screen call as
        // one section.
        if (isTraceInProgress()) {
            traceEventStart(-2040482546, changedFlags, -1, "com.velvetec.ecomsdk.ui.navigation.NavHost.<anonymous>.<anonymous> (NavHost.kt:118)")
        }
        // The cast throws unless viewModel is a TokenPaymentViewModel2.
        tokenPaymentScreen(viewModel as TokenPaymentViewModel2, screenState, screenCallbacks, composer, 584)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
