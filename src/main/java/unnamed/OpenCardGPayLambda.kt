/*
 * Click handler that launches the card payment coroutine in the view model's scope without waiting
 * for it, then records a button-click analytics event.
 */
package unnamed

import androidx.lifecycle.getHandlerScope
import kotlinx.coroutines.launch

class OpenCardGPayLambda(
    val viewModel: CardViewModel,
    val navigator: AnalyticsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.getHandlerScope().launch(block = LaunchCardGPayCoroutine(viewModel, null))
        navigator.trackButtonClick(PaymentEvent.CardGPay)
    }
}
