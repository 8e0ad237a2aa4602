/*
 * Animated error content for the transfer amount field. It draws a 4 dp spacer and then an error
 * text built from a string resource filled with the allowed bounds. It holds no state, so one
 * shared instance serves every use.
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
import androidx.compose.ui.unit.Dp
import com.velvetec.ecomsdk.R
import kotlin.jvm.internal.Lambda

object TransferAmountErrorContent : Lambda<Unit>(3),
    Function3<AnimatedVisibilityScope, Composer?, Int, Unit> {
    override fun invoke(
        args: AnimatedVisibilityScope,
        composer: Composer?,
        flags: Int,
    ) {
        val args = args
        val composer = composer
        val flags = flags
        if (isTraceInProgress()) {
            traceEventStart(
                1186595698,
                flags,
                -1,
                "com.velvetec.ecomsdk.ui.components.input.ComposableSingletons\$TransferAmountFieldKt.lambda-1.<anonymous> (TransferAmountField.kt:86)"
            )
        }
        // The bounds go to String.format in the order minimum then maximum, 0 and 25000, so the
        // resource's placeholders receive them in that order.
        val MinAmount = 0
        val MaxAmount = 25_000
        // The composer must be non-null. The spacer is emitted first, so the error text appears
        // below a 4 dp gap.
        Spacer(Modifier.height(Dp(4f)), composer!!, 6)
        FieldErrorText.fieldErrorText(
            0,
            2,
            composer,
            null,
            String.format(
                stringResource(R.string.refill_mobile_sum_min_error, composer, 0),
                MinAmount,
                MaxAmount
            )
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
