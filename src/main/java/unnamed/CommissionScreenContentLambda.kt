/*
 * Draws the commission screen's scaffold content, skipping the work when Compose reports nothing
 * changed and otherwise rendering CommissionScreenContent inside optional trace markers.
 */
package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.velvetec.ecomsdk.data.inner.CommissionScreenData

internal class CommissionScreenContentLambda(
    private val uiState: PaymentViewModel,
    private val callbacks: AnalyticsViewModel,
    private val scrollState: ScrollState,
    private val screenData: CommissionScreenData,
    private val flags: Int
) : (PaddingValues, Composer, Int) -> Unit {
    override fun invoke(
        values: PaddingValues,
        composer: Composer,
        changed: Int
    ) {
        // Skip test: changed = 16 gives 16 and 81 = 16, so the body is skipped if the composer is
        // skipping; changed = 17 gives 17, which is not 16, so the body runs.
        if ((changed and 81) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    536187902,
                    changed, -1,
                    "com.velvetec.ecomsdk.ui.commission.CommissionScreen.<anonymous> (CommissionScreen.kt:78)"
                )
            }
            // A fresh HandlerScopeLauncher is built on every run. The padding values are not
            // passed on.
            CommissionScreenContent(
                uiState,
                callbacks,
                scrollState,
                screenData,
                HandlerScopeLauncher(uiState),
                composer,
                72 or (flags shl 6 and 7168)
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
