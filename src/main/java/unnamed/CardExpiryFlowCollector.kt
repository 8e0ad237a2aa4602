/*
 * Passes each emitted CreditCard downstream only when both its expiry year and month are nonzero;
 * a null or non-card value fails the cast.
 */
package unnamed

import io.card.payment.CreditCard

import kotlinx.coroutines.flow.FlowCollector

class CardExpiryFlowCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    val card = value as CreditCard
    if (card.expiryYear != 0 && card.expiryMonth != 0) {
      downstream.emit(value)
    }
  }
}
