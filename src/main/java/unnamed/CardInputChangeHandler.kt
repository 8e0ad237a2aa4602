/*
 * Handles each text change of a card field. Input longer than the form's maxLength is ignored, and
 * the stored value stays as it was; otherwise only its digits are stored and reported. While at
 * most four digits are stored, the form state is re-derived from them through CardIcons, and the
 * error code is shown or hidden. When the raw input exactly reaches maxLength and
 * CardIcons.isValid accepts the stored digits, onComplete fires.
 */
package unnamed

import androidx.compose.runtime.MutableState

class CardInputChangeHandler(
        private val formState: MutableState<CardInputState>,
        private val valueState: MutableState<String>,
        private val onValueChanged: (String) -> Unit,
        private val errorCodeState: MutableState<Int>,
        private val showErrorState: MutableState<Boolean>,
        private val onComplete: () -> Unit,
    ) : Function1<String, Unit> {
  override fun invoke(newInput: String) {
    // Обмеження довжини введення
    if (newInput.length <= formState.value.maxLength) {
      val filteredValue = newInput.filter { it.isDigit() }
      valueState.value = filteredValue
      onValueChanged(valueState.value)
    }

    // Only the first four digits decide the form state, so maxLength stays fixed once more digits
    // are entered.
    if (valueState.value.length <= 4) {
      formState.value = CardIcons.stateForNumber(valueState.value)

      val validationError = CardIcons.codeFor(formState.value)
      if (validationError != null) {
        errorCodeState.value = validationError
        showErrorState.value = true
      } else {
        showErrorState.value = false
      }
    }

    // Якщо введення досягло максимальної довжини і значення пройшло перевірку
    if (newInput.length == formState.value.maxLength && CardIcons.isValid(valueState.value)) {
      onComplete()
    }
  }
}
