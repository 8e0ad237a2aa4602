/*
 * Puts the token payment into its loading status and then signals listeners.
 */
package unnamed

internal suspend fun LoadingStateSuspendLambda(viewModel: TokenPaymentViewModel2) {
    // Set before emitting, so anything reacting to the event already sees the loading status.
    viewModel.statusState.value = PaymentStatus.Option2Loading
    viewModel.eventFlow.emit(Unit)
}
