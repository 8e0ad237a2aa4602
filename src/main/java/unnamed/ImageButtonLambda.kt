package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter

/**
 * Shows a [PreauthButton] with the given arguments.
 *
 * @param modifier The modifier to be applied to the button.
 * @param label The label text to be displayed on the button.
 * @param painter The painter to be used for the icon inside the button.
 * @param enabled Whether the button is enabled or not.
 * @param buttonLoadState The current state of the button load state.
 * @param onClick The action to be performed when the button is clicked.
 */
@Composable
internal fun BaseButton(
  modifier: Modifier,
  label: String?,
  painter: Painter?,
  enabled: Boolean,
  buttonLoadState: Boolean,
  onClick: () -> Unit,
) {
  PreauthButton(modifier, label, painter, enabled, buttonLoadState, onClick)
}
