/*
 * Draws the OK label of a dialog button as a composable lambda, using the color and font family
 * captured when it was built.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import com.velvetec.ecomsdk.R

class BaseDialogButtonLabel(val color: Color, val fontFamily: FontFamily) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // If the changed flags report no new input and the composer allows skipping, the whole
        // group is skipped and the last output is kept.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Tracing calls only run while a trace is recorded, and each start is paired with the
            // end below.
            if (isTraceInProgress()) {
                traceEventStart(
                    -285722715,
                    changed,
                    -1,
                    "com.velvetec.ecomsdk.ui.components.BaseDialog.<anonymous>.<anonymous> (BaseDialog.kt:59)"
                )
            }

            Text(
                text = stringResource(id = R.string.btn_ok),
                color = color,
                fontFamily = fontFamily,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
