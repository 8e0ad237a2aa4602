/*
 * Navigation destination content that, when the host invokes it, casts the captured ViewModel to
 * CardPaymentViewModel and renders CardPaymentScreen with card updating disabled, passing on the
 * captured controller, payment parameters and callbacks.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class CardPaymentNavEntry(
    private val navController: NavHostController,
    private val viewModel: ViewModel,
    private val paymentParams: PaymentViewModel,
    private val callbacks: AnalyticsViewModel
) : Function4<AnimatedVisibilityScope, NavBackStackEntry, Composer, Int, Unit> {

    /**
     * The captured view model must be a CardPaymentViewModel, otherwise the cast throws
     * ClassCastException.
     */
    override fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        // Extract the view model from the passed parameter
        val cardPaymentViewModel = viewModel as CardPaymentViewModel

        // The animation scope, back-stack entry and incoming changed value go unused; a fixed
        // changed value is passed instead.
        CardPaymentScreen(
            enableUpdateCard = false,
            navController = navController,
            viewModel = cardPaymentViewModel,
            paymentParams = paymentParams,
            callbacks = callbacks,
            composer = composer,
            changed = 37446 // Compose changed flags
        )
    }
}
