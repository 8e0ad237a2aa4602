package unnamed

import kotlinx.coroutines.CoroutineScope

// Tracks the token transfer screen, then forwards payment events to the transfer view model.
class TokenTransferEffect(
    private val analyticsViewModel: AnalyticsViewModel,
    private val sharedViewModel: PaymentViewModel,
    private val viewModel: TokenTransferViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        analyticsViewModel.trackScreen(AnalyticsScreen.TokenTransfer)
        sharedViewModel.events.collect(TokenTransferEventCollector(viewModel))
    }
}
