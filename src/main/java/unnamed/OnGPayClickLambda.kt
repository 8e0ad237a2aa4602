/*
 * A click handler that launches LaunchCardGPayCoroutine in the view model's handlerScope without
 * waiting for it, then records a CardGPay button click through the navigator.
 */
package unnamed

import androidx.lifecycle.handlerScope
import kotlinx.coroutines.launch

internal class OnGPayClickLambda(
    private val viewModel: CardViewModel,
    private val navigator: Navigator
) : Function0<Unit> {

    override fun invoke() {
        viewModel.handlerScope.launch(
            block = LaunchCardGPayCoroutine(viewModel)
        )
        navigator.trackButtonClick(PaymentEvent.CardGPay)
    }
}
