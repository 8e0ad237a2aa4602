/*
 * Click action for the save-card pay button.
 */
package unnamed

internal class PayByCardAction internal constructor(
  private val paymentState: CardViewModel,
  private val eventSender: AnalyticsViewModel,
  private val paymentViewModel: PaymentViewModel,
) : Function0<Unit> {
  public override fun invoke() {
    // The button shows loading first, then the click is tracked and the card from the view model
    // is handed to payByCard.
    paymentState.buttonState.value = PaymentStatus.Option1Loading
    eventSender.trackButtonClick(PaymentEvent.CardSaveProceed)
    val card = paymentState.getCard()
    paymentViewModel.payByCard(card)
  }
}
