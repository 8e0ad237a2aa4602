/*
 * Root content for MassPayActivity. It wraps the mass-payment screen in CardPaymentScreen with
 * saveCardAvailable set to false, and supplies MassPayScreenContent(activity) as the inner
 * content.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.velvetec.ecomsdk.ui.masspay.MassPayActivity

class MassPayActivityContent(private val activity: MassPayActivity) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, key: Int) {
        // When the masked change flags equal 2 and the composer can skip, the previous output is
        // reused and CardPaymentScreen is not called again.
        if ((key and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(384020701, key, -1, "com.velvetec.ecomsdk.ui.masspay.MassPayActivity.onCreate.<anonymous> (MassPayActivity.kt:64)")
            }
            CardPaymentScreen(
                saveCardAvailable = false,
                content = composableLambda(composer = composer, key = -421199994, tracked = true, block = MassPayScreenContent(activity)),
                composer = composer,
                flags = 48,
                flags1 = 1
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
