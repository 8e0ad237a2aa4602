/*
 * Body of a composed modifier that pads content for the navigation bars and the on-screen keyboard
 * together. It reads both inset types from LocalWindowInsets and caches their combination in a
 * replaceable group. That combination is rebuilt only when either input changes. It is turned into
 * padding values for the start, end and bottom sides, with no extra dp, and applied to the
 * incoming modifier.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.WindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues

object NavigationBarsWithImePaddingModifier :
    Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(
        modifier: Modifier,
        composer: Composer,
        key: Int
    ): Modifier {
        val composeKey = ComposedModifierHelper.composeKey(key, modifier, "\$this\$composed", composer, -849407493)
        if (isTraceInProgress()) {
            traceEventStart(-849407493, composeKey, -1, "com.google.accompanist.insets.navigationBarsWithImePadding.<anonymous> (Padding.kt:250)")
        }
        val ime = composer.consume(key = LocalWindowInsets).ime
        val navigationBars = composer.consume(key = LocalWindowInsets).navigationBars
        composer.startReplaceableGroup(key = 511388516)
        val changed = composer.changed(value = ime) or composer.changed(value = navigationBars)
        var remembered = composer.rememberedValue()
        // The combined type is rebuilt when ime or navigationBars changed, or when nothing has
        // been remembered yet (Composer.Empty). Otherwise the cached instance is reused.
        if (changed || remembered == Composer.Empty) {
            val value = derivedWindowInsetsTypeOf(ime, navigationBars)
            composer.updateRememberedValue(value = value)
            remembered = value
        }
        composer.endReplaceableGroup()
        // The flags passed are true, false, true, true, so padding applies to every side except
        // the top.
        val padded = modifier.padding(paddingValues = rememberInsetsPaddingValues(remembered as WindowInsets.Type, true, false, true, true, 0.dp, 0.dp, 0.dp, 0.dp, composer, 27696, 484))
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        // This endReplaceableGroup has no matching start in this method, so it must pair with a
        // group opened before this point.
        composer.endReplaceableGroup()
        return padded
    }
}
