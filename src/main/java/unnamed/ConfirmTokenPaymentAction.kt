package unnamed

import com.velvetec.ecomsdk.data.VelvetecCard
import com.velvetec.ecomsdk.data.inner.TokenPaymentDetails

/**
 * Action to confirm the token payment.
 * @param formState The [TokenTransferViewModel] to handle the form state.
 * @param eventSink The [AnalyticsViewModel] to track analytics events.
 * @param viewModel The [PaymentViewModel] to handle the payment process.
 */
internal class ConfirmTokenPaymentAction(
  private val formState: TokenTransferViewModel,
  private val eventSink: AnalyticsViewModel,
  private val viewModel: PaymentViewModel,
) : () -> Unit {
  override fun invoke() {
    formState.state.value = PaymentStatus.Option1Loading
    eventSink.trackButtonClick(PaymentEvent.TokenTransferProceed)
    viewModel.payWithToken(
      TokenPaymentDetails(
        VelvetecCard(
          formState.paymentParams?.cardMask.orEmpty(),
          "",
          formState.senderCvv2,
        ),
        formState.receiverCardNumber,
        formState.amount.toDouble(),
        formState.paymentParams?.token.orEmpty(),
      ),
    )
  }
}
