/*
 * Shows a payment error as a full-screen page. ErrorScreen removes the secure flag from the
 * hosting activity's window and records one Error screen view. It sends both system back and the
 * top bar's back through ErrorAction, and hosts ErrorScreenContent inside a Scaffold. The content
 * stacks the style's error icon, the error message and a bottom button whose click runs
 * ErrorRetryAction with the route to return to.
 */
package unnamed

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.data.error.SdkException

@Composable
internal fun ErrorScreenContent(
  viewModel: PaymentViewModel,
  analyticsViewModel: AnalyticsViewModel,
  navController: NavController,
  error: SdkException,
  returnRoute: String
) {
  // A plain Modifier kept for the children, so none of them inherit the column's fill and
  // horizontal padding.
  val companion = Modifier
  val modifier = Modifier.fillMaxSize().padding(16.dp, 0.dp)
  val centerHorizontally = Alignment.CenterHorizontally
  Column(modifier = modifier, horizontalAlignment = centerHorizontally) {
    val modifier1 = companion.padding(0.dp, 48.dp)
    Image(painterResource(VelvetecSDK.getAppStyle().iconError), null, modifier1)
    DescriptionText(text = error.message.toString())
    // The weighted spacer takes all free height, which pushes the button to the bottom of the
    // column.
    Spacer(companion.weight(1.0f))
    // The label reads back or repeat payment depending on viewModel.showBackButton, but the click
    // always runs ErrorRetryAction.
    TextButton(
      companion.fillMaxWidth().padding(bottom = 32.dp),
      stringResource(if (viewModel.showBackButton) R.string.error_back_btn else R.string.error_repeat_payment),
      true,
      onClick = ErrorRetryAction(viewModel, navController, returnRoute, analyticsViewModel, error)
    )
  }
}

@Composable
internal fun ErrorScreen(
  viewModel: PaymentViewModel,
  analyticsViewModel: AnalyticsViewModel,
  navController: NavController,
  error: SdkException,
  returnRoute: String
) {
  // The cast assumes a ComponentActivity hosts this composition directly; any other context makes
  // it throw.
  val context = LocalContext.current as ComponentActivity
  // Знімає FLAG_SECURE з вікна активності
  context.window.clearFlags(8192)
  // Keyed on Unit, so the screen view is tracked once each time the screen enters composition, not
  // on every recomposition.
  LaunchedEffect(Unit) { analyticsViewModel.trackScreen(PaymentType.Error) }
  // Always enabled, so system back is intercepted and runs the same ErrorAction as the top bar's
  // back button.
  BackHandler(true, ErrorAction(viewModel, error))
  val modifier = Modifier.navigationBarsPadding().imePadding().statusBarsPadding()
  Scaffold(
    modifier = modifier,
    topBar = { AppTopBar(stringResource(R.string.error_title), false, onBack = ErrorAction(viewModel, error)) },
    content = { paddingValues ->
      ErrorScreenContent(viewModel, analyticsViewModel, navController, error, returnRoute)
    }
  )
}
