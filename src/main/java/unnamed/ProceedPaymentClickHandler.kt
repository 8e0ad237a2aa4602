package unnamed

import androidx.lifecycle.handlerScope
import kotlinx.coroutines.launch

internal class ProceedPaymentClickHandler(
    private val logger: AnalyticsViewModel,
    private val paymentProcessor: PaymentViewModel,
    private val state: TokenPaymentViewModel2
) : Function0<Unit> {
    override operator fun invoke() {
        state.statusState.value = PaymentStatus.Option1Loading
        logger.trackButtonClick(AnalyticsButton.TokenPayProceed)
        val paymentDetails = state.buildPaymentDetails()
        paymentProcessor.handlerScope.launch {
            tokenPaymentLauncher(paymentProcessor, paymentDetails)
        }
    }
}
