/*
 * Logs the Google Pay click, then launches a coroutine in the token payment view model's scope
 * whose body creates LoadingStateSuspendLambda for that view model.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class GooglePayAction(
    private val analytics: AnalyticsViewModel,
    private val googlePayViewModel: TokenPaymentViewModel2
) : () -> Unit {
    override fun invoke() {
        analytics.trackButtonClick(PaymentEvent.TokenGPay)

        googlePayViewModel.viewModelScope.launch { LoadingStateSuspendLambda(googlePayViewModel) }
    }
}
