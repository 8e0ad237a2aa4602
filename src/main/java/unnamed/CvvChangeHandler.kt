package unnamed

import androidx.compose.runtime.MutableState

/**
 * Handles input changes for the CVV field.
 *
 * Filters out non-digit characters, updates the input state,
 * and calls back once three characters were entered.
 *
 * @param inputState State holding the cleaned CVV input (digits only).
 * @param onInputChanged Callback invoked when the CVV input changes.
 * @param onFinished Callback invoked when CVV entry is complete.
 */
internal class CvvChangeHandler(
  private val inputState: MutableState<String>,
  private val onInputChanged: (String) -> Unit,
  private val onFinished: () -> Unit,
) : (String) -> Unit {
  override fun invoke(value: String) {
    if (value.length <= 3) {
      inputState.value = value.filter { it.isDigit() }
      onInputChanged(inputState.value)
    }

    if (value.length == 3) {
      onFinished()
    }
  }
}
