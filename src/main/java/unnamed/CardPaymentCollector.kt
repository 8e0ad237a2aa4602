/*
 * Records a card-payment screen view, then suspends while collecting the payment view model's
 * navigation events, passing each to a collector that wraps the card view model.
 */
package unnamed

class CardPaymentCollector(
    private val analytics: AnalyticsViewModel,
    private val paymentViewModel: PaymentViewModel,
    private val eventHandler: CardViewModel
) {
    suspend fun collect() {
        analytics.trackScreen(PaymentType.CardPayment)
        paymentViewModel.navEventEventsFlow.collect(PaymentStateCollector(eventHandler))
    }
}
