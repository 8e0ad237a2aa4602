package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import kotlin.jvm.internal.Lambda

/**
 * A [Lambda] holding the body of the `composed` block behind `statusBarsPadding`: pads the
 * modifier by the status bar insets.
 */
object StatusBarsPaddingModifier : Lambda<Modifier>(3), (Modifier, Composer, Number) -> Modifier {
    override operator fun invoke(
        modifier: Modifier,
        composer: Composer,
        changed: Number
    ): Modifier {
        // Checks the receiver, opens the replaceable group and yields the changed flags
        val changedFlags = ComposedLambdas.beginComposedBlock(changed, modifier, "\$this\$composed", composer, -1926572178)
        if (isTraceInProgress()) {
            // Uses the same key as the group opened above, so both should change together.
            traceEventStart(-1926572178, changedFlags, -1, "com.google.accompanist.insets.statusBarsPadding.<anonymous> (Padding.kt:119)")
        }
        // Reading LocalWindowInsets through the composer makes this block recompose when the
        // insets change.
        val result = modifier.padding(rememberInsetsPaddingValues(
                composer.consume(LocalWindowInsets).statusBars,
                false,
                true
            ))
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        // Closes the replaceable group opened by beginComposedBlock; it must run before returning,
        // or the composer's groups stay unbalanced.
        composer.endReplaceableGroup()
        return result
    }
}
