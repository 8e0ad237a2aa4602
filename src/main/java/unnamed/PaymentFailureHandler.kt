package unnamed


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
      viewModel._navEvent.emit(ThrowableWrapper(throwable))
    } else {
      val q = viewModel._paymentResultEvents
      val failure = PaymentResult.Failure(throwable.toSdkException())
      q.emit(failure to false)
    }
    viewModel.uiState.value = PaymentStatus.Idle
  }
}
