/*
 * Restart lambda for CardPaymentScreen: it calls the screen again with the captured arguments on
 * the composer it receives.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.navigation.NavController

class NavScreenComposable(
    private val enabled: Boolean,
    private val navController: NavController,
    private val uiState: CardViewModel,
    private val route: PaymentViewModel,
    private val navigator: AnalyticsViewModel,
    private val changedBits: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(p1: Composer, p2: Int) {
        // changedBits or 1 sets the low bit before updateChangedFlags is applied; for example,
        // 0x10 becomes 0x11.
        CardPaymentScreen(
            enabled,
            navController,
            uiState,
            route,
            navigator,
            p1,
            updateChangedFlags(changedBits or 1)
        )
    }
}
