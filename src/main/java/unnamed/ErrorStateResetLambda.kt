/*
 * Text-change callback for a card payment field. It clears the error flag first, then stores the
 * new string in the saved-state handle under the name of the view model's first delegated
 * property.
 */
package unnamed

import androidx.compose.runtime.MutableState

class ErrorStateResetLambda(
    private val viewModel: CardPaymentViewModel,
    private val showError: MutableState<Boolean>
) : Function1<String, Unit> {

    // writes the new value through the view model's saved-state delegate
    override fun invoke(newData: String) {
        showError.value = false
        var viewModel = viewModel
        val name = CardPaymentViewModel.getDelegatedProperties()!![0].name
        val store = viewModel.getSavedState()
        store.handle.set(name, newData)
    }
}
