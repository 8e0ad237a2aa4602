package unnamed

import io.card.payment.CreditCard
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the cards whose expiry year and month are both set (non-zero).
 * @param collector The [FlowCollector] to which the accepted cards are emitted.
 */
class CardValidityFilter(private val collector: FlowCollector<CreditCard>) : FlowCollector<CreditCard> {
  override suspend fun emit(value: CreditCard) {
    if (value.expiryYear != 0 && value.expiryMonth != 0) {
      collector.emit(value)
    }
  }
}
