/*
 * Emits a failure result that carries the given SDK error, paired with false, into the payment
 * view model's result events.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.payment_result.PaymentResult
import kotlinx.coroutines.launch

internal class ErrorAction(private val viewModel: PaymentViewModel, private val error: SdkException) :
    () -> Unit {
    override fun invoke() {
        // emit suspends, so it runs in a coroutine in the view-model scope, which is cancelled
        // together with the view model.
        viewModel.viewModelScope.launch { viewModel._paymentResultEvents.emit(PaymentResult.Failure(error) to false) }
    }
}
