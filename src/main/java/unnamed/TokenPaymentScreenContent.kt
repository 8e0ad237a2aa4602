/*
 * Draws the token payment activity's content inside a Surface coloured with the SDK app style
 * background. The Surface hosts nested navigation content built from the captured controller and
 * activity. When the change bits show nothing new and the composer permits it, the whole group is
 * skipped.
 */
package unnamed

import androidx.compose.material.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController

import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.ui.token.payment.TokenPaymentActivity

internal class TokenPaymentScreenContent(
  private val navController: NavHostController,
  private val activity: TokenPaymentActivity,
) : Function2<Composer, Int, Unit> {
  public override fun invoke(composer: Composer, changed: Int): Unit {
    // Skipping happens only when the bits under mask 0xb equal exactly 0x2 and the composer
    // reports skipping; otherwise the Surface is emitted again.
    if (changed and 0xb == 0x2 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(1339951729, changed, -0x1,
            "com.velvetec.ecomsdk.ui.token.payment.TokenPaymentActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (TokenPaymentActivity.kt:102)")
      }
      // The nested content is wrapped with composableLambda under a fixed key, so the composer
      // holds it across recompositions.
      Surface(color = Color(color = VelvetecSDK.appStyle.getBackground()),
          content = composableLambda(composer, 854078637, true,
              TokenPaymentNavContent(navController = navController, activity = activity)),
          composer = composer, changed = 1572864, default = 59)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
