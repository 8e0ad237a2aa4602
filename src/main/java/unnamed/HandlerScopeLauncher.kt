/*
 * Launches a job in the view model's handler scope, then registers a handler that runs once that
 * job completes, fails or is cancelled.
 */
package unnamed

import kotlinx.coroutines.launch

class HandlerScopeLauncher(private val viewModel: PaymentViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.handlerScope.launch(block = PaymentViewModelJob(viewModel)).invokeOnCompletion(PaymentViewModelJobCompletion(viewModel))
    }
}
