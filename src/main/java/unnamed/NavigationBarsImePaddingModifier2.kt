/*
 * Builds a modifier that pads the receiver by the IME and navigation bar insets combined, on the
 * start, end and bottom edges but not the top. It reads both inset types from LocalWindowInsets,
 * remembers a type derived from them, and turns that type into padding values.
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
import kotlin.jvm.functions.Function3

object NavigationBarsImePaddingModifier2 : Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(receiver: Modifier, composer: Composer, changed: Int): Modifier {
        composer.startReplaceableGroup(-849407493)
        // The trace start is emitted only while tracing and is paired with the matching check just
        // before returning.
        if (isTraceInProgress()) traceEventStart(
            -849407493,
            changed,
            -1,
            "com.google.accompanist.insets.navigationBarsWithImePadding.<anonymous> (Padding.kt:250)"
        )
        val imeType = composer.consume(LocalWindowInsets).ime
        val navigationBarsType = composer.consume(LocalWindowInsets).navigationBars
        composer.startReplaceableGroup(511388516)
        // The derived type is rebuilt when either inset type changed, or when nothing is stored
        // yet, as on first composition; otherwise the stored value is reused.
        val invalid =
            composer.changed(imeType) or composer.changed(navigationBarsType)
        var rememberedValue = composer.rememberedValue()
        if (invalid or (rememberedValue === Composer.Companion.Empty)) {
            rememberedValue = derivedWindowInsetsTypeOf(imeType, navigationBarsType)
            composer.updateRememberedValue(rememberedValue)
        }
        composer.endReplaceableGroup()
        val modifier = rememberInsetsPaddingValues(
            insets = rememberedValue as WindowInsets.Type,
            applyStart = true,
            applyTop = false,
            applyEnd = true,
            applyBottom = true,
        ).let { paddingValues ->
            receiver.padding(paddingValues)
        }
        if (isTraceInProgress()) traceEventEnd()
        // Closes the outer group opened on entry; each start call must be matched before
        // returning.
        composer.endReplaceableGroup()
        return modifier
    }
}
