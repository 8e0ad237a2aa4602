/*
 * Restart lambda that calls CommissionScreenContent again with its captured arguments and ignores
 * the incoming p1.
 */
package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.velvetec.ecomsdk.data.inner.CommissionScreenData

class ScreenContentComposable(private val uiState: PaymentViewModel, private val screenCallbacks: AnalyticsViewModel, private val scrollState: ScrollState, private val commissionData: CommissionScreenData, private val onBack: () -> Unit, private val changedFlags: Int) : (Composer?, Int) -> Unit {
    override fun invoke(composer: Composer?, p1: Int) {
        // The saved flags get their lowest bit set before updateChangedFlags; for example 6
        // becomes 7.
        CommissionScreenContent(uiState, screenCallbacks, scrollState, commissionData, onBack, composer, updateChangedFlags(changedFlags or 1))
    }
}
