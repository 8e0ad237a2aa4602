/*
 * Sets option state to Option2Loading, then emits one loading event.
 */
package unnamed

internal suspend fun cardPaymentPayLoadingEmitter(owner: CardPaymentViewModel) {
    owner.optionState.value = OptionState.Option2Loading
    owner.loadingEvents.emit(Unit)
}
