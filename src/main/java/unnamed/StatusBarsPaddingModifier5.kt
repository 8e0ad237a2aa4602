/*
 * Builds a Modifier that pads its input by the status-bar insets read from the composition's
 * LocalWindowInsets, wrapping the work in optional trace markers.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues_s2pLCVw

internal object StatusBarsPaddingModifier5 :
    Function3<Modifier, Composer, Int, Modifier> {
    /**
     * The key from ComposeKeyHelper.composeKey is used as the changed value for tracing.
     */
    override fun invoke(modifier: Modifier, composer: Composer, flags: Int): Modifier {
        val key = ComposeKeyHelper.composeKey(flags, modifier, 
            "\$this\$composed", composer, -1926572178)
        if (isTraceInProgress()) {
            traceEventStart(-1926572178, key,
                -1, "com.google.accompanist.insets.statusBarsPadding.<anonymous> (Padding.kt:119)")
        }
        // In the insets library's order of start, top, end and bottom, only top is true, and the
        // four zero floats add no extra padding. The result is top padding only.
        val modifier1 = modifier.padding(
            rememberInsetsPaddingValues_s2pLCVw(
                composer.consume(LocalWindowInsets).statusBars, false,
                true, false, false, 0f,
                0f, 0f, 0f, composer, 384, 506)
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        // A replaceable group is ended before returning, after the trace has been closed.
        composer.endReplaceableGroup()
        return modifier1
    }
}
