/*
 * Turns edited amount text into a cleaned numeric string no larger than 25000, writes it to the
 * shared state, then passes its Double value to the callback.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import kotlin.jvm.internal.Lambda

// Amount Filter

class AmountFieldChangeHandler(
  val valueState: MutableState<String>,
  val onValueChange: (amount: Double) -> Unit
) : Lambda<Unit>(1), (TextFieldValue) -> Unit {

  override fun invoke(textFieldValue: TextFieldValue) {
    val input = textFieldValue.text
    val cleanInput = input.replace(AmountRegexes.leadingZerosRegex, "")
    
    var value = cleanInput
    if(value.isNotEmpty()) {
      value = AmountRegexes.amountRegex.find(value)?.value ?: ""
      value = value.replace(AmountRegexes.leadingDotRegex,"0.")
    } else {
      // Empty text after stripping becomes "0", so the callback receives 0.0.
      value = "0"
    }
    // Unparsable text counts as 0.0 here, so it is never clamped.
    if ((value.toDoubleOrNull() ?: 0.0) > 25_000) value = "25000"
    
    valueState.value = value
    
    // convert
    onValueChange.invoke(valueState.value.toDoubleOrNull() ?: 0.0)
  }
}
