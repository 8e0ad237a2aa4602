/*
 * Renders the invalid-expiration-date error for an animated-visibility block as a 4 dp spacer
 * followed by the error text.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velvetec.ecomsdk.R

internal object ExpirationDateErrorLambda :
    Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    /**
     * Neither the scope nor changed is used to skip, so every call redraws the spacer and the
     * text. Changed only reaches the trace call.
     */
    override fun invoke(
        scope: AnimatedVisibilityScope,
        composer: Composer,
        changed: Int
    ) {
        if (isTraceInProgress()) {
            // Emitted only while tracing, and paired with the traceEventEnd below.
            traceEventStart(
                -2049983660,
                changed, -1,
                "com.velvetec.ecomsdk.ui.components.input.card.ComposableSingletons\$ExpirationDateFieldKt.lambda-1.<anonymous> (ExpirationDateField.kt:178)"
            )
        }
        Spacer(Modifier.height(4.dp))
        // The message comes from a string resource, so it follows the device locale.
        fieldErrorText(
            stringResource(R.string.error_expiration_date_invalid)
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
