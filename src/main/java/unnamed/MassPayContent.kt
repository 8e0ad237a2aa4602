/*
 * Renders the MassPay screen: the shared card payment scaffold holds a surface in the SDK style's
 * background colour, and the body inside it is built from the event and activity.
 */
package unnamed

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.ui.masspay.MassPayActivity

class MassPayContent(private val event: NavigationEvent, private val activity: MassPayActivity) {
  @Composable
  operator fun invoke() {
    CardPaymentScaffold {
      Surface(color = Color(VelvetecSDK.getAppStyle().background)) {
        MassPayBodyContent(event, activity)
      }
    }
  }
}
