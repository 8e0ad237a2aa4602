package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

// Re-runs the field error text composable when its recompose scope is invalidated.
class FieldErrorTextUpdater(
    private val changedFlags: Int,
    private val defaultMask: Int,
    private val modifier: Modifier,
    private val text: String
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        InputFieldContent.fieldErrorText(updateChangedFlags(changedFlags or 1), defaultMask, composer, modifier, text)
    }
}
