package unnamed

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.ui.masspay.MassPayActivity

class MassPayContent(private val activity: MassPayActivity) {
  @Composable
  operator fun invoke() {
    Surface(color = Color(VelvetecSDK.appStyle.background)) {
      MassPayBodyContent(activity)()
    }
  }
}
