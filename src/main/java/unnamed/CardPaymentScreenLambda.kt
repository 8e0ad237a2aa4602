/*
 * Serves as the content of a navigation destination: each time the host composes this route, it
 * calls CardPaymentScreen with the controller, view model, callbacks and navigator captured at
 * construction, and wraps the call in optional composition tracing.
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

internal class CardPaymentScreenLambda(
    private val navController: NavHostController,
    private val viewModel: ViewModel,
    private val callbacks: ResultCallbacks,
    private val navigator: Navigator
) : Function4<AnimatedVisibilityScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        p1: AnimatedVisibilityScope,
        p2: NavBackStackEntry,
        p3: Composer,
        p4: Int
    ) {
        val composer = p3
        val intIndex = p4
        // Tracing markers are emitted only while a trace is active, so the start and end checks
        // must stay paired around the screen call.
        if (isTraceInProgress()) {
            traceEventStart(857668552, intIndex, -1, "com.velvetec.ecomsdk.ui.navigation.NavHost.<anonymous>.<anonymous> (NavHost.kt:82)")
        }

        // The stored view model is cast to CardViewModel here, so any other ViewModel type fails
        // with ClassCastException during composition.
        CardPaymentScreen(
            isVisible = true,
            navController = this.navController,
            viewModel = this.viewModel as CardViewModel,
            callbacks = this.callbacks,
            navigator = this.navigator,
            composer = composer,
            intIndex = 37446
        )

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
