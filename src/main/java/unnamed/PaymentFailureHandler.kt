package unnamed

import androidx.lifecycle.get_navEventFlow

import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.data.error.toSdkException
import com.velvetec.ecomsdk.data.payment_result.PaymentResult

internal class PaymentFailureHandler(
  private val viewModel: PaymentViewModel,
  private val throwable: Throwable,
) {
  public suspend fun handle() {
    // The standard flow passes the error on to navigation; otherwise the failure is
    // reported as a payment result and the screen is closed.
    if (VelvetecSDK.isStandartResultFlow()) {
      viewModel.`get_navEventFlow`().emit(ThrowableWrapper(throwable))
    } else {
      val q = viewModel.paymentResultEvents
      val failure = PaymentResult.Failure(toSdkException(throwable))
      q.emit(failure to true)
      viewModel.uiState.value = PaymentScreenState.Close
      viewModel.navEventEvents.tryEmit(Unit)
    }
  }
}
