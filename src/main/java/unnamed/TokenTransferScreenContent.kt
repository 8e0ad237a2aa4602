/*
 * Content lambda for the token transfer screen. It receives padding values but passes only the
 * scroll state and the three view models to TokenTransferContent, which builds the screen.
 */
package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class TokenTransferScreenContent(
    private val scrollState: ScrollState,
    private val screenOwner: TokenPaymentViewModel,
    private val viewModel: PaymentViewModel,
    private val callbacks: AnalyticsViewModel
) : (PaddingValues, Composer, Int) -> Unit {
    override fun invoke(
        values: PaddingValues,
        composer: Composer,
        intValue: Int
    ) {
        // When the masked flags equal 16 and the composer can skip, the body is not run again.
        if ((intValue and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1656946985, intValue, -1, "com.velvetec.ecomsdk.ui.token.transfer.TokenTransferScreen.<anonymous> (TokenTransferScreen.kt:66)")
            }
            // The values parameter is never read, so a change in padding alone does not change
            // what is emitted.
            TokenTransferContent(
                scrollState = scrollState,
                screenOwner = screenOwner,
                viewModel = viewModel,
                callbacks = callbacks,
                composer = composer,
                flags = 4672
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
