/*
 * Text-change handler: input longer than three characters is ignored, shorter input is stored and
 * forwarded digits-only, and a raw length of exactly three also signals completion.
 */
package unnamed

import androidx.compose.runtime.MutableState

class DigitsInputLambda(
    val state: MutableState<String>,
    val onValueChange: (String) -> Unit,
    val onComplete: () -> Unit
) : (String) -> Unit {
    override fun invoke(value: String) {
        if (value.length <= 3) {
            state.value = value.filter { it.isDigit() }
            onValueChange(state.value)
        }
        if (value.length == 3) {
            onComplete()
        }
    }
}
