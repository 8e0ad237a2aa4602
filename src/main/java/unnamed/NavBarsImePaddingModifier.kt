/*
 * Composed modifier that pads its receiver by the combined IME and navigation bar insets from
 * LocalWindowInsets. It reads both inset types and remembers a derived type built from them. It
 * then turns that type into padding values that track inset changes. The whole body runs inside
 * composer groups that must open and close in the order shown.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.WindowInsets
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues
import kotlin.jvm.internal.Lambda

object NavBarsImePaddingModifier : Lambda<Modifier>(3),
    Function3<Modifier, Composer?, Int, Modifier> {
    override fun invoke(
        args: Modifier,
        composer: Composer?,
        id: Int,
    ): Modifier {
        var id = id
        // A null composer fails here, before any group is started.
        composer!!
        id = ComposeKeyHelper.startGroup(
            id, args, "\$this\$composed", composer, -849407493
        )
        if (isTraceInProgress()) {
            traceEventStart(
                -849407493,
                id,
                -1,
                "com.google.accompanist.insets.navigationBarsWithImePadding.<anonymous> (Padding.kt:250)"
            )
        }
        val derivedTypes = composer.consume<WindowInsets>(LocalWindowInsets).ime
        val navigationBars = composer.consume<WindowInsets>(LocalWindowInsets).navigationBars
        composer.startReplaceableGroup(511388516)
        // The derived type is rebuilt only when either inset object changes, or on the first pass
        // when nothing is remembered yet. Otherwise the stored one is reused, so the padding is
        // not recomputed from a fresh object on every recomposition.
        val invalid = composer.changed(derivedTypes) or composer.changed(navigationBars)
        var value: Any? = composer.rememberedValue()
        if (invalid || value === Composer.Empty) {
            value = derivedWindowInsetsTypeOf(derivedTypes, navigationBars)
            composer.updateRememberedValue(value)
        }
        composer.endReplaceableGroup()
        // Padding is added to the incoming modifier, so any modifiers already chained before it
        // keep their order.
        val args2: Modifier = args.padding(
            rememberInsetsPaddingValues(
                value as WindowInsets.Type, true, false, true, true, 0.0f, 0.0f, 0.0f, 0.0f, composer, 27696, 484
            )
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        // The remember group is already closed, so this call pairs with the group begun through
        // ComposeKeyHelper.startGroup. Dropping it leaves the groups unbalanced.
        composer.endReplaceableGroup()
        return args2
    }
}
