/*
 * Proceeds with a token payment on click: marks loading, logs the tap, then sends built payment
 * details.
 */
package unnamed

internal class ProceedPaymentClickHandler(
    private val logger: AnalyticsViewModel,
    private val paymentProcessor: PaymentViewModel,
    private val state: TokenPaymentViewModel2
) : Function0<Unit> {
    override operator fun invoke() {
        // Status turns to loading before the payment starts.
        state.statusState.value = PaymentStatus.Option1Loading
        logger.trackButtonClick(PaymentEvent.TokenPayProceed)
        val paymentDetails = state.buildPaymentDetails()
        paymentProcessor.payWithToken(paymentDetails)
    }
}
