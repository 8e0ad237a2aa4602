package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

/**
 * Shows a [TextInputField] with the given arguments.
 *
 * @param modifier The modifier to apply to the input field.
 * @param focusRequester FocusRequester to request focus.
 * @param hint The text passed to the field.
 * @param onValueChanged Callback when the text value changes.
 */
@Composable
internal fun TextInputFieldContent(
  modifier: Modifier,
  focusRequester: FocusRequester,
  hint: String,
  onValueChanged: (String) -> Unit,
) {
  TextInputField(modifier, focusRequester, hint, onValueChanged)
}
