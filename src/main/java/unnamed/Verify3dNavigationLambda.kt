/*
 * Restarts the 3-D verification screen with its saved navigation controller, data and view models.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.navigation.NavController
import com.velvetec.ecomsdk.data.inner.Verify3dData

internal class Verify3dNavigationLambda(
    private val flags: Int,
    private val navController: NavController,
    private val verifyData: Verify3dData,
    private val callbacks: AnalyticsViewModel,
    private val uiState: PaymentViewModel
) : (Composer, Int) -> Unit {
    /**
     * Flags with the lowest bit set go first through updateChangedFlags so the restart is not
     * skipped. The incoming Int is unused.
     */
    override fun invoke(
        composer: Composer,
        unused: Int
    ) = Verify3dScreen(
        updateChangedFlags(flags or 1),
        composer,
        navController,
        verifyData,
        callbacks,
        uiState
    )
}
