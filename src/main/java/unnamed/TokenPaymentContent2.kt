/*
 * Renders the token payment body from the captured scroll state, view state, parameters and
 * callbacks, with a fixed changed value; the padding it receives goes unused.
 */
package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer

/**
 * Scaffold content lambda of the token payment screen
 */
class TokenPaymentContent2(
    private val scrollState: ScrollState,
    private val viewState: TokenPaymentViewModel2,
    private val paymentParams: PaymentViewModel,
    private val callbacks: AnalyticsViewModel
) : Function3<PaddingValues, Composer, Int, Unit> {

    override fun invoke(values: PaddingValues, composer: Composer, intValue: Int) {
        // 81 is binary 1010001; content is skipped only when those bits equal 16 and the composer
        // is skipping, so intValue 16 with skipping false still renders.
        if ((intValue and 81) != 16 || !composer.skipping) {
            tokenPaymentScreenContent(
                scrollState = scrollState,
                viewState = viewState,
                paymentParams = paymentParams,
                callbacks = callbacks,
                composer = composer,
                changed = 4672
            )
        } else {
            // Skips the rest of this group so the output from the previous composition stays in
            // place.
            composer.skipToGroupEnd()
        }
    }
}
