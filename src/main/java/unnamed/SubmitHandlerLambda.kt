/*
 * A submit handler that first collapses the expanded state and then passes the entered email to
 * the view model's submitCard.
 */
package unnamed

import androidx.compose.runtime.MutableState

internal class SubmitHandlerLambda(
    private val viewModel: CardViewModel,
    private val expandedState: MutableState<Boolean>
) : Function1<String, Unit> {

    override fun invoke(email: String) {
        expandedState.value = false
        viewModel.submitCard(email)
    }
}
