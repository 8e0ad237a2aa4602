package unnamed

import androidx.lifecycle.handlerScope
import kotlinx.coroutines.launch

internal class PayByCardAction internal constructor(
  private val paymentState: CardViewModel,
  private val eventSender: PreauthAnalytics,
  private val paymentViewModel: PaymentViewModel,
) : Function0<Unit> {
  public override fun invoke() {
    paymentState.buttonState.value = PaymentStatus.Option1Loading
    eventSender.trackButtonClick(PaymentEvent.CardSaveProceed)
    val card = paymentState.getCard()
    val job = paymentViewModel.handlerScope.launch(block = PaymentCoroutine(paymentViewModel, card))
    job.invokeOnCompletion(PaymentCompletionHandler(paymentViewModel))
  }
}
