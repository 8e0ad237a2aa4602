/*
 * Card form submit callback that clears the shared boolean state before passing the entered text
 * to submit.
 */
package unnamed

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class CardFormSubmitHandler(
    private val models: CardViewModel,
    private val state: MutableState<Boolean>,
) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(value: String) {
        state.value = false
        models.submit(value)
    }
}
