/*
 * Starts bill loading in the view model's handlerScope and runs ViewModelEmitAction when that job
 * ends, whether it succeeds, fails or is cancelled.
 */
package unnamed

import androidx.lifecycle.handlerScope
import kotlinx.coroutines.launch

internal class ViewModelLaunchLambda(
    private val viewModel: MassPayViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.handlerScope.launch {
            LoadBillsCoroutine(viewModel).run()
        }.invokeOnCompletion(
            ViewModelEmitAction(viewModel)
        )
    }
}
