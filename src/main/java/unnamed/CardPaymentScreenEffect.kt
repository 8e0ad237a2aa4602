/*
 * Coroutine body for the card payment screen. It records the screen view once, then keeps handling
 * navigation events.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal class CardPaymentScreenEffect internal constructor(
  private val eventSender: PreauthAnalytics,
  private val paymentViewModel: PaymentViewModel,
  private val paymentState: CardViewModel,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    eventSender.trackScreen(PaymentType.CardPayment)
    // collect suspends until the scope is cancelled, so tracking must happen first. Each event
    // goes to a handler bound to the card view model.
    paymentViewModel.navEventEventsFlow.collect(CardNavEventHandler(paymentState))
  }
}
