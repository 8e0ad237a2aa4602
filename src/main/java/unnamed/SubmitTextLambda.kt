/*
 * Submit handler that clears the error flag before passing the text to the view model.
 */
package unnamed

import androidx.compose.runtime.MutableState

internal class SubmitTextLambda(
    val viewModel: CardViewModel,
    val showError: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(text: String) {
        showError.value = false
        viewModel.submitText(text)
    }
}
