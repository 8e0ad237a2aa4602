/*
 * Shows the invalid CVV error inside an animated visibility scope as a 4 dp gap followed by the
 * localized error text. It has no skipping check, so it draws on every invocation.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velvetec.ecomsdk.R

internal object CvvInvalidErrorContent :
    Function3<AnimatedVisibilityScope, Composer?, Int, Unit> {
    override fun invoke(
        p1: AnimatedVisibilityScope,
        p2: Composer?,
        p3: Int,
    ) {
        // Trace start and end are both guarded by isTraceInProgress, so they stay paired.
        if (isTraceInProgress()) {
            traceEventStart(
                1824263629,
                p3,
                -1,
                "com.velvetec.ecomsdk.ui.components.input.card.ComposableSingletons\$CvvFieldKt.lambda-2.<anonymous> (CvvField.kt:155)",
            )
        }
        Spacer(Modifier.height(4.dp))
        // The composer is passed on exactly as received, even though its parameter type is
        // nullable.
        fieldErrorText(errorText = stringResource(R.string.error_cvv_invalid), composer = p2, changed = 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
