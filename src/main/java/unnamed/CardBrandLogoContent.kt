/*
 * Draws a card brand logo inside animated content when a brand resource id is present, and draws
 * nothing when it is null. The id is fixed at construction. Each invocation reads it and passes
 * the given composer to both painterResource and Image, so the logo follows whatever composition
 * calls this body.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import kotlin.jvm.internal.Lambda

class CardBrandLogoContent(
    private val brand: Int?,
) : Lambda<Unit>(3), Function3<AnimatedVisibilityScope, Composer?, Int, Unit> {
    override fun invoke(
        args: AnimatedVisibilityScope,
        composer: Composer?,
        flags: Int,
    ) {
        val args = args
        val composer = composer
        val flags = flags
        // Trace start and end use the same check, so they stay paired when tracing is switched on.
        if (isTraceInProgress()) {
            traceEventStart(
                -105178417,
                flags,
                -1,
                "com.velvetec.ecomsdk.ui.components.input.card.CardBrandLogo.<anonymous> (CardNumberField.kt:212)"
            )
        }
        val intValue = brand
        if (intValue != null) {
            val intValue2 = intValue

            // The 16 dp end padding separates the logo from whatever follows it in the field.
            val modifier = Modifier.padding(end = Dp(16f))

            // The brand id is loaded as a drawable through painterResource. The composer must be
            // non-null here. The content description is null, so the logo has no accessibility
            // label.
            Image(
                painterResource(intValue2, composer!!, 0),

                null, modifier,

                null,

                null,

                0f,

                null,

                composer, 440, 120
            )
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
