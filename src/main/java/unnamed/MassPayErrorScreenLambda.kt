/*
 * Renders the mass pay error screen as slot content that receives padding values, forwarding the
 * captured scroll state, view model and exception. Recomposition is skipped when the change bits
 * show nothing new and the composer allows skipping.
 */
package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.velvetec.ecomsdk.data.error.SdkException

internal class MassPayErrorScreenLambda(
    private val scrollState: ScrollState,
    private val errorInfo: CardPaymentViewModel,
    private val exception: SdkException,
    private val `$changed`: Int,
) : Function3<PaddingValues, Composer, Int, Unit> {
  public override fun invoke(paddingValues: PaddingValues, composer: Composer, changed: Int): Unit {
    // Skipping needs both conditions: the bits under mask 0x51 must equal exactly 0x10, and the
    // composer must report skipping.
    if (changed and 0x51 == 0x10 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(-180761536, changed, -0x1,
            "com.velvetec.ecomsdk.ui.masspay.MassPayErrorScreen.<anonymous> (MassPayErrorScreen.kt:71)")
      }
      // The captured flags are shifted three places and masked with 0x380, then 0x40 is added; for
      // example 0x70 becomes 0x380, giving 0x3C0.
      MassPayErrorScreen(scrollState = scrollState, errorInfo = errorInfo, exception = exception,
          composer, ((`$changed` shl 0x3) and 0x380) or 0x40)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
