/*
 * Starts ViewModelLoadAction in the view model's handlerScope and runs ViewModelCompletionHandler
 * once that job ends, normally, by failure or by cancellation.
 */
package unnamed

import androidx.lifecycle.handlerScope
import kotlinx.coroutines.launch

class ViewModelLaunchAction(
    private val viewModel: CardPaymentViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.handlerScope
            .launch(block = ViewModelLoadAction(viewModel))
            .invokeOnCompletion(ViewModelCompletionHandler(viewModel))
    }
}
