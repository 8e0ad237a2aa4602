/*
 * Holds the flags, navigation controller, verification data and both callbacks fixed at
 * construction, so each call only needs the Composer supplied at that moment.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.navigation.NavController
import com.velvetec.ecomsdk.data.inner.Verify3dData
import kotlin.jvm.internal.Lambda

// Re-runs the Verify 3D screen composable with the captured arguments when its scope recomposes.
class Verify3dScreenContent(
    val changedFlags: Int,
    val navController: NavController,
    val verify3dData: Verify3dData,
    val onFinish: FinishCallback,
    val onResult: PaymentViewModel
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    /**
     * Setting the lowest bit of the captured flags tells Compose to force the call, and
     * updateChangedFlags adapts them for reuse. The incoming Int is not read.
     */
    override fun invoke(composer: Composer, int: Int): Unit = Verify3dScreen.Content(
        updateChangedFlags(changedFlags or 0b1),
        composer,
        navController,
        verify3dData,
        onFinish,
        onResult
    )
}
