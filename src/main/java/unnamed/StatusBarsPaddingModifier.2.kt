/*
 * Adds padding equal to the status bar inset at the top of a modifier, and only at the top. It
 * opens a replaceable composer group, reads the current window insets, turns them into padding
 * values and appends them to the incoming modifier. It then closes the group and returns the new
 * modifier. The group start and end must stay paired on every path, or the composer's group
 * structure breaks.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

object StatusBarsPaddingModifier : Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        composer.startReplaceableGroup(-1926572178)
        if (isTraceInProgress()) {
            traceEventStart(
                -1926572178,
                changed,
                -1,
                "com.google.accompanist.insets.statusBarsPadding.<anonymous> (Padding.kt:119)"
            )
        }
        // Only applyTop is true and every additional value is zero, so start, end and bottom get
        // no padding. The top padding equals the status bar inset exactly.
        val paddingValues = rememberInsetsPaddingValues(
            insets = LocalWindowInsets.current.statusBars,
            applyStart = false,
            applyTop = true,
            applyEnd = false,
            applyBottom = false,
            additionalStart = 0f,
            additionalTop = 0f,
            additionalEnd = 0f,
            additionalBottom = 0f
        )
        // The padding is appended after whatever the caller's modifier already holds.
        val modifier2 = modifier.padding(paddingValues)
        if (isTraceInProgress()) {
            traceEventEnd()
        }

        composer.endReplaceableGroup()
        return modifier2
    }
}
