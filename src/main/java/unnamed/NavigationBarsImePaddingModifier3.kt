/*
 * Modifier factory that pads the given modifier by the combined IME and navigation bar insets on
 * the start, end and bottom edges. It reads both inset sets from LocalWindowInsets and remembers a
 * derived insets type keyed on them. It then turns that type into padding values. The replaceable
 * group opened first must be closed last so the composer's groups stay balanced.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.WindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues

internal object NavigationBarsImePaddingModifier3 : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(p1: Modifier, p2: Composer, p3: Int): Modifier {
        p2.startReplaceableGroup(-849407493)
        if (isTraceInProgress()) {
            traceEventStart(
                -849407493,
                p3,
                -1,
                "com.google.accompanist.insets.navigationBarsWithImePadding.<anonymous> (Padding.kt:250)",
            )
        }
        val ime = p2.consume(LocalWindowInsets).ime
        val navigationBars = p2.consume(LocalWindowInsets).navigationBars
        // The derived insets type is remembered until ime or navigation bar insets change
        p2.startReplaceableGroup(511388516)
        // The non-short-circuit or makes both changed calls run on every composition, which keeps
        // the composer's stored comparison slots aligned.
        val invalid = p2.changed(ime) or p2.changed(navigationBars)
        var insetsType = p2.rememberedValue()
        // Composer.Empty marks the first composition, when nothing has been remembered yet.
        if (invalid || insetsType === Composer.Empty) {
            insetsType = derivedWindowInsetsTypeOf(ime, navigationBars)
            p2.updateRememberedValue(insetsType)
        }
        p2.endReplaceableGroup()
        // The remembered value comes back untyped, so it is cast to WindowInsets.Type; the top
        // edge is not padded.
        val modifier = p1.padding(
            rememberInsetsPaddingValues(
                insets = insetsType as WindowInsets.Type,
                applyStart = true,
                applyEnd = true,
                applyBottom = true,
            ),
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        // Closes the group started at the top of invoke, after the trace end.
        p2.endReplaceableGroup()
        return modifier
    }
}
