package unnamed

import androidx.compose.runtime.MutableState

/**
 * Handles input changes for the card number field.
 *
 * Filters out non-digit characters, updates the input state,
 * determines the card brand (icon), and triggers validation logic.
 *
 * @param cardTypeState State holding the detected card type.
 * @param inputState State holding the cleaned raw card number input (digits only).
 * @param onInputUpdated Callback invoked with the cleaned input when it changes.
 * @param cardIconState State holding the icon of the detected card type.
 * @param cardValidState State holding whether an icon was found for the card type.
 * @param onFinished Callback invoked when card number entry is complete and valid.
 */
internal class CardNumberChangeHandler(
  private val cardTypeState: MutableState<CardInputState>,
  private val inputState: MutableState<String>,
  private val onInputUpdated: (String) -> Unit,
  private val cardIconState: MutableState<Int?>,
  private val cardValidState: MutableState<Boolean?>,
  private val onFinished: () -> Unit,
) : (String) -> Unit {
  override fun invoke(value: String) {
    if (value.length <= cardTypeState.value.maxLength) {
      inputState.value = value.filter { it.isDigit() }
      onInputUpdated(inputState.value)
    }

    if (inputState.value.length <= 4) {
      cardTypeState.value = CardIcons.fromNumber(inputState.value)
      CardIcons.iconFor(cardTypeState.value)?.let {
        cardIconState.value = it
        cardValidState.value = true
      } ?: run {
        cardValidState.value = false
      }
    }

    if (value.length == cardTypeState.value.maxLength && CardIcons.isValid(inputState.value)) {
      onFinished()
    }
  }
}
