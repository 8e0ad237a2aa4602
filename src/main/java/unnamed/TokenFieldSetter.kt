/*
 * Text-change callback for the token payment field whose store comes from getSenderCvv2Delegate.
 * It resets the error flag, then stores the string in the saved-state handle under the name of the
 * second delegated property.
 */
package unnamed

import androidx.compose.runtime.MutableState

class TokenFieldSetter(
    private val viewModel: TokenPaymentViewModel,
    private val errorState: MutableState<Boolean>
) : Function1<String, Unit> {

    // writes the new value through the view model's saved-state delegate
    override fun invoke(newValue: String) {
        errorState.value = false
        var viewModel = viewModel
        val name = TokenPaymentViewModel.getDelegatedProperties()!![1].name
        val store = viewModel.getSenderCvv2Delegate()
        store.handle.set(name, newValue)
    }
}
