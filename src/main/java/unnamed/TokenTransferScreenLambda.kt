/*
 * Restarts TokenTransferScreen with its saved view models and flags.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

internal class TokenTransferScreenLambda(
    private val model: TokenPaymentViewModel,
    private val uiState: PaymentViewModel,
    private val callbacks: AnalyticsViewModel,
    private val flags: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, unused: Int) {
        // The lowest bit is set on the flags so the restarted call runs instead of skipping. The
        // Int passed to invoke is ignored.
        return TokenTransferScreen(
            model, uiState, callbacks,
            composer, updateChangedFlags(flags or 1)
        )
    }
}
