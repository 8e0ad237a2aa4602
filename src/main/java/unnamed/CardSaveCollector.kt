package unnamed

import kotlinx.coroutines.CoroutineScope

class CardSaveCollector(
    private val saver: AnalyticsViewModel,
    private val cardFlowOwner: PaymentViewModel,
    private val collector: CardViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        saver.trackScreen(type = PaymentType.CardSave)

        // A shared flow never completes, so this suspends until the coroutine is cancelled.
        cardFlowOwner.navEventEventsFlow.collect(collector = CardViewModelEventCollector(collector))
    }
}
