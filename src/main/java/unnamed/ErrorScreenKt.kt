package unnamed

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.data.error.SdkException

@Composable
fun ErrorScreenContent(
  viewModel: PaymentViewModel,
  analyticsViewModel: AnalyticsViewModel,
  navController: NavController,
  error: SdkException,
  returnRoute: String
) {
  val companion = Modifier
  val modifier = Modifier.fillMaxSize().padding(16.dp, 0.dp)
  val centerHorizontally = Alignment.CenterHorizontally
  Column(modifier = modifier, horizontalAlignment = centerHorizontally) {
    val modifier1 = companion.padding(0.dp, 48.dp)
    Image(painterResource(VelvetecSDK.appStyle.iconError), null, modifier1)
    TextComponents.descriptionText(text = error.message.toString())
    Spacer(companion.weight(1.0f))
    ButtonComponents.TextButton(
      companion.fillMaxWidth().padding(bottom = 32.dp),
      stringResource(if (viewModel.showBackButton) R.string.error_back_btn else R.string.error_repeat_payment),
      true,
      onClick = ErrorRetryAction(viewModel, navController, returnRoute, analyticsViewModel, error)
    )
  }
}

@Composable
fun ErrorScreen(
  viewModel: PaymentViewModel,
  analyticsViewModel: AnalyticsViewModel,
  navController: NavController,
  error: SdkException,
  returnRoute: String
) {
  val activity = LocalContext.current as ComponentActivity
  val context = LocalContext.current as ComponentActivity
  // Знімає FLAG_SECURE з вікна активності
  context.window.clearFlags(8192)
  LaunchedEffect(Unit, ErrorScreenLaunchEffect(analyticsViewModel))
  BackHandler(true, ErrorAction(viewModel, error))
  val modifier = Modifier.composed(factory = ErrorScreenFocusModifier.instance).composed(factory = StatusBarsPaddingModifier2.instance)
  Scaffold(
    modifier = modifier,
    topBar = { ErrorScreenContentLambda(activity)() },
    content = { paddingValues ->
      ErrorScreenScaffoldContent(viewModel, analyticsViewModel, navController, error, returnRoute)(paddingValues)
    }
  )
}
