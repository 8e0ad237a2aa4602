/*
 * Coroutine that reports a failed payment. It emits the error, wrapped as a failure and paired
 * with false, on the card payment view model's result flow.
 */
package unnamed

import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.mass_payment_result.MassPayPaymentResult
import kotlinx.coroutines.CoroutineScope

internal class FailureEmitter internal constructor(
  private val viewModel: CardPaymentViewModel,
  private val error: SdkException,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    viewModel.resultFlow.emit(MassPayPaymentResult.Failure(error) to false)
  }
}
