/*
 * Navigation destination content that renders TokenTransferScreen with the stored view model,
 * route and navigator. The scope and back stack entry it receives are not used.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry

class NavHostScreenContent(
    private val viewModel: ViewModel,
    private val route: PaymentViewModel,
    private val navigator: AnalyticsViewModel,
) : Function4<AnimatedVisibilityScope, NavBackStackEntry, Composer, Int, Unit> {

    // NavHost.<anonymous>.<anonymous> (NavHost.kt:110)
    override fun invoke(
        p1: AnimatedVisibilityScope,
        p2: NavBackStackEntry,
        p3: Composer,
        p4: Int
    ) {
        // Trace start and end are each guarded by isTraceInProgress, so no events are recorded
        // outside an active trace.
        if (isTraceInProgress()) {
            traceEventStart(
                0x6300_C9EF,
                p4,
                -1,
                "com.velvetec.ecomsdk.ui.navigation.NavHost.<anonymous>.<anonymous> (NavHost.kt:110)"
            )
        }
        // The view model is cast to TokenPaymentViewModel, so any other ViewModel type throws a
        // ClassCastException here.
        TokenTransferScreen(viewModel as TokenPaymentViewModel, route, navigator, p3, 0x248)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
