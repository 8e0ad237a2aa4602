/*
 * Composable body that draws CardPaymentScreen, passing false and a nested composable built from
 * MassPayActivityContent2 over the view model holder and the activity.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.internal.composableLambda
import com.velvetec.ecomsdk.ui.masspay.MassPayActivity

class MassPayActivityContent3(private val viewModelState: MassPayViewModelHolder, private val activity: MassPayActivity) : (Composer?, Int) -> Unit {
    override fun invoke(composer: Composer?, p1: Int) {
        // It skips only when p1 masked with 11 equals 2 and the composer reports skipping; for
        // example p1 = 2 gives 2 and may skip, while p1 = 0 always draws.
        if ((p1 and 11) != 2 || !composer!!.skipping) {
            // Trace start and end are each guarded by the same check, so they stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1034450410, p1, -1, "com.velvetec.ecomsdk.ui.masspay.MassPayActivity.onCreate.<anonymous>.<anonymous>.<no name provided>.emit.<anonymous> (MassPayActivity.kt:83)")
            }
            CardPaymentScreen(false, composableLambda(composer, -17520947, true, MassPayActivityContent2(viewModelState, activity)), composer, 48, 1)
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
                return
            }
            return
        }
        composer.skipToGroupEnd()
    }
}
