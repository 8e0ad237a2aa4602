/*
 * Builds a composed modifier that pads content by the combined IME and navigation bar insets read
 * from LocalWindowInsets. The combined inset type is remembered and rebuilt only when either
 * source inset changes. It is then turned into padding values that are applied to the incoming
 * modifier. The group opened at the start is closed by the final endReplaceableGroup, so every
 * return path has to pass through it.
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

internal object NavigationBarsImePaddingModifier : Function3<Modifier, Composer, Int, Modifier> {
  public override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
    // Opens the group that is closed at the end of this method.
    val dirty = ComposedModifierGroup.start(changed, modifier, "\$this\$composed", composer, -849407493)
    if (isTraceInProgress()) {
      traceEventStart(-849407493, dirty, -0x1,
          "com.google.accompanist.insets.navigationBarsWithImePadding.<anonymous> (Padding.kt:250)")
    }
    val ime = composer.consume(LocalWindowInsets).ime
    val navigationBars = composer.consume(LocalWindowInsets).navigationBars
    composer.startReplaceableGroup(511388516)
    // The non-short-circuit or makes sure both insets are checked for changes on every
    // composition.
    val invalid = composer.changed(ime) or composer.changed(navigationBars)
    var rememberedValue = composer.rememberedValue()
    // The combined type is rebuilt on the first composition, when the slot is still Empty, and
    // whenever either inset changed.
    if (invalid || rememberedValue === Composer.Empty) {
      rememberedValue = derivedWindowInsetsTypeOf(ime, navigationBars)
      composer.updateRememberedValue(rememberedValue)
    }
    composer.endReplaceableGroup()
    // Start, end and bottom insets are applied but top is not, and all four extra spacings are
    // zero.
    val padded = modifier.padding(rememberInsetsPaddingValues(rememberedValue as WindowInsets.Type, true,
        false, true, true, 0.dp, 0.dp, 0.dp, 0.dp, composer, 27696, 484))
    if (isTraceInProgress()) {
      traceEventEnd()
    }
    composer.endReplaceableGroup()
    return padded
  }
}
