/*
 * Dialog button body that draws a Material button with a transparent background and zero
 * elevation. Its label is built from the stored value and font family. Clicking runs one action
 * that combines the click and dismiss callbacks. That action is remembered, so it is rebuilt only
 * when either callback changes. The whole body is skipped when Compose reports no change and the
 * composer can skip.
 */
package unnamed

import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import kotlin.jvm.internal.Lambda

class TransparentButtonContent(
    private val onClick: Function0<Unit>,
    private val onDismiss: Function0<Unit>,
    changed: Int,
    private val str: Long,
    private val onSecondary: FontFamily,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        var flags = flags
        if ((flags and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    210863509,
                    flags,
                    -1,
                    "com.velvetec.ecomsdk.ui.components.BaseDialog.<anonymous> (BaseDialog.kt:46)"
                )
            }
            // Only the background is set to transparent. The other three colors are passed as
            // Color(0).
            val buttonColors: ButtonColors = ButtonDefaults.buttonColors(
                Color.Transparent,
                Color(0),
                Color(0),
                Color(0),
                composer,
                ButtonDefaults.`$stable` shl 12 or 6,
                14
            )
            // Both given elevations are 0 dp, so the button is drawn flat in those states.
            val elevation = ButtonDefaults.elevation(
                Dp(0f),
                Dp(0f),
                0f,
                0f,
                0f,
                composer,
                ButtonDefaults.`$stable` shl 15 or 54,
                28
            )
            composer.startReplaceableGroup(511388516)
            // Keying the remember on both callbacks keeps the same SequentialAction across
            // recompositions. Button therefore sees an unchanged onClick unless one of the
            // callbacks is replaced.
            val invalid = composer.changed(onClick) or composer.changed(onDismiss)
            var value: Any? = composer.rememberedValue()
            if (invalid || value === Composer.Empty) {
                value = SequentialAction(onClick, onDismiss)
                composer.updateRememberedValue(value)
            }
            composer.endReplaceableGroup()
            Button(
                value as () -> Unit,
                null, false, null, elevation, null, null,
                buttonColors,
                null,
                composableLambda(
                    composer,
                    -285722715,
                    true,
                    BaseDialogButtonLabel(str, onSecondary)
                ),
                composer,
                805306368,
                366
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
