/*
 * Coroutine that routes the view model's read-only event stream to a collector bound to the
 * router, for as long as the scope lives.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal class EventFlowCollector internal constructor(
  private val viewModel: TokenTransferPaymentViewModel,
  private val router: Router,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    viewModel.eventFlowReadOnly.collect(InnerBillCollector(router))
  }
}
