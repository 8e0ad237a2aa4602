/*
 * Builds the save-card screen from two composables. SaveCardDetailsScreen sets up the screen: it
 * resets the pay button state and logs the screen once, routes navigation events from the card
 * view model, blocks screenshots and wraps the content in a scaffold. PaymentDetailsScreenContent
 * draws a scrollable column with a title, the card fields and a pay button. A date-error flag
 * created here is handed to the card fields and also decides whether the button is enabled. The
 * button's loading state comes from the card view model's button state.
 */
package unnamed

import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.google.accompanist.insets.navigationBarsPadding
import com.google.accompanist.insets.statusBarsPadding
import com.velvetec.ecomsdk.R

@Composable
internal fun PaymentDetailsScreenContent(
    enabled: Boolean,
    scrollState: ScrollState,
    viewModel: CardViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {
    // Kept in remember so the error flag survives recomposition; it starts false, so the button is
    // enabled until an error is reported.
    val isDateError = remember { mutableStateOf(false) }
    // Observing the flow as state recomposes the button whenever the payment status changes.
    val buttonLoadState = viewModel.buttonState.collectAsState()
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(bottom = 32.dp),
    ) {
        TitleText(
            Modifier
                .fillMaxWidth()
                .padding(bottom = 30.dp),
            stringResource(R.string.payment_order_card_title)
        )
        // The same isDateError state object is passed in, so the fields and the button share one
        // flag.
        PaymentDetailsContent(viewModel, isDateError, enabled)
        Spacer(modifier = Modifier.weight(1f))
        val buttonModifier = Modifier.fillMaxWidth()
        TextButton(
            modifier = buttonModifier
                .padding(
                    start = 16.dp,
                    top = 16.dp,
                    end = 16.dp,
                    bottom = 0.dp
                ),
            text = stringResource(id = R.string.preauth_card_btn),
            enabled = !isDateError.value,
            loading = buttonLoadState.value == PaymentStatus.Option1Loading,
            onClick = PayByCardAction(viewModel, analyticsViewModel, paymentViewModel)
        )
    }
}

@Composable
internal fun SaveCardDetailsScreen(
    enabled: Boolean,
    navController: NavController,
    viewModel: CardViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {
    // Keyed on Unit, this runs once when the screen enters composition and not on later
    // recompositions. Resetting to Idle keeps a loading state left from an earlier attempt from
    // showing.
    LaunchedEffect(Unit) {
        viewModel.buttonState.value = PaymentStatus.Idle
        analyticsViewModel.trackScreen(PaymentType.CardSave)
    }
    // The cast throws if the screen is hosted by anything other than a ComponentActivity.
    val context = (LocalContext.current as ComponentActivity)
    val scrollState = rememberScrollState()

    handleNavigation(navigationEvents(viewModel), navController, null)
    // Keeps the card details out of screenshots and the recent apps preview
    context.window.setFlags(
        WindowManager.LayoutParams.FLAG_SECURE,
        WindowManager.LayoutParams.FLAG_SECURE
    )

    Scaffold(
        modifier = Modifier
            .statusBarsPadding()
            .navigationBarsPadding(),
        topBar = {
            AppTopBar(stringResource(R.string.preauth_card_title), scrollState.value != 0) {
                context.finish()
            }
        },
        content = {
            PaymentDetailsScreenContent(
                enabled = enabled,
                scrollState = scrollState,
                viewModel = viewModel,
                paymentViewModel = paymentViewModel,
                analyticsViewModel = analyticsViewModel,
            )
        }
    )
}
