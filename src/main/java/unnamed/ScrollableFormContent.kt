/*
 * Recompose callback for the token payment screen: it keeps the screen's arguments and replays
 * them into the content function with the composer it is given.
 */
package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Re-runs the token payment screen content when its recompose scope is invalidated.
class TokenPaymentScreenUpdater(
    private val scrollState: ScrollState,
    private val viewModel: TokenPaymentViewModel,
    private val paymentViewModel: PaymentViewModel,
    private val analyticsViewModel: AnalyticsViewModel,
    private val changedFlags: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        tokenPaymentScreenContent(
            scrollState,
            viewModel,
            paymentViewModel,
            analyticsViewModel,
            composer,
            updateChangedFlags(changedFlags or 1)
        )
    }
}
