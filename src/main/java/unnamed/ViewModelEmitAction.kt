/*
 * Completion callback that emits Unit on the view model's eventFlow, whatever the cause.
 */
package unnamed

class ViewModelEmitAction(
    private val viewModel: CardPaymentViewModel,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        viewModel.eventFlow.tryEmit(Unit)
    }
}
