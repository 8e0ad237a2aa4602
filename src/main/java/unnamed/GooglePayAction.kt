package unnamed

import androidx.lifecycle.getHandlerScope
import kotlinx.coroutines.launch

class GooglePayAction(
    private val analytics: AnalyticsViewModel,
    private val googlePayViewModel: TokenPaymentViewModel2
) : () -> Unit {
    override fun invoke() {
        analytics.trackButtonClick(PaymentEvent.TokenGPay)

        googlePayViewModel.getHandlerScope().launch(block = LoadingStateSuspendLambda(googlePayViewModel))
    }
}
