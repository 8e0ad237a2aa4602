package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.ui.masspay.MassPayActivity

/**
 * Top bar of the mass payment error screen.
 * @param scrollState scroll state of the screen content.
 * @param activity [MassPayActivity] to call result callbacks.
 */
@Composable
internal fun MassPayErrorScreen(
  scrollState: ScrollState,
  activity: MassPayActivity,
) {
  AppTopBar(
    stringResource(R.string.payment_title),
    scrollState.value != 0,
  ) {
    activity.cancelWithResult()
  }
}
