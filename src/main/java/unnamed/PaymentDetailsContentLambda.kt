/*
 * Supplies the body of the payment details scaffold by forwarding the held scroll state and view
 * models to PaymentDetailsContent. The inner padding from the scaffold is not passed on.
 */
package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class PaymentDetailsContentLambda(
    val scrollState: ScrollState,
    val viewModel: CardViewModel,
    val callbacks: PaymentViewModel,
    val navigator: AnalyticsViewModel
) : (PaddingValues, Composer?, Int) -> Unit {
    override fun invoke(innerPadding: PaddingValues, composer: Composer?, intValue: Int) {
        // 81 tests the force bit and bits 4 and 6 but not innerPadding's own bits 1-3, so a new
        // padding alone does not make this body run; a result of 16 on a skipping composer keeps
        // the previous content.
        if ((intValue and 81) == 16 && composer!!.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-1012944316, intValue, -1, "com.velvetec.ecomsdk.ui.card.paymentDetails.PaymentDetailsScreen.<anonymous> (PaymentDetailsScreen.kt:76)")
        }
        PaymentDetailsContent(scrollState, viewModel, callbacks, navigator, composer, 4672)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
