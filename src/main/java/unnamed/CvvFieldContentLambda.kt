package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Restarts CvvFieldScreen for its model when its recompose scope is invalidated.
internal class CvvFieldContentLambda(
    private val model: CardPaymentViewModel,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        CvvFieldScreen(model, composer, updateChangedFlags(changed or 1))
    }
}
