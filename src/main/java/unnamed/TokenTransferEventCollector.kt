package unnamed

import com.velvetec.ecomsdk.ui.token.transfer.TokenTransferActivity

/**
 * This coroutine collects payment result events from the TokenTransferActivity's payment view model
 * and passes them to a TokenTransferResultCollector for processing.
 */
class TokenTransferEventCollector(
    private val activity: TokenTransferActivity
) {

    /**
     * Collects payment result events from the paymentViewModel's paymentResultEventsFlow.
     */
    suspend fun collect(): Nothing {
        // Get the paymentResultEventsFlow from the TokenTransferActivity's paymentViewModel
        // Pass it to a TokenTransferResultCollector for processing
        this.activity.paymentViewModel.paymentResultEvents.collect(
            collector = TokenTransferResultCollector(this.activity)
        )
    }
}
