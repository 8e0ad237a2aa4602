/*
 * Renders the commission detail screen. CommissionScreen builds a Scaffold whose top-bar back
 * arrow pops the navigation stack, and passes CommissionScreenContent the shared scroll state and
 * a pay callback that calls viewModel.checkout(). The content unpacks CommissionScreenData and
 * shows optional order and masked card rows, then the amount, the signed commission, their sum and
 * a pay button. The button shows its loading state while the view model's UI state is
 * PaymentStatus.Option1Loading, and each click is logged to analytics before checkout runs.
 */
package unnamed

import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.data.inner.CommissionScreenData

@Composable
internal fun CommissionScreen(
    navController: NavController,
    screenData: CommissionScreenData,
    viewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel,
) {
    // The scroll state is created here rather than in the content so the top bar can also read it:
    // AppTopBar receives scrollState.value != 0, which is true once the column has scrolled at
    // all.
    val scrollState = rememberScrollState()
    // The cast assumes the composable's context is itself a ComponentActivity; any other context
    // type makes it throw ClassCastException.
    val view = LocalContext.current as ComponentActivity

    // Screenshots are allowed on this screen
    view.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)

    // Keyed on Unit, so the screen view is tracked once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        analyticsViewModel.trackScreen(PaymentType.Commission)
    }

    // These two modifiers pad the scaffold for the system navigation bar and the on-screen
    // keyboard.
    Scaffold(
        modifier = Modifier
            .navigationBarsPadding()
            .imePadding(),
        topBar = {
            AppTopBar(stringResource(R.string.commission_detail_title), scrollState.value != 0, R.drawable.ic_arrow_back) {
                navController.popBackStack()
            }
        },
    ) {
        CommissionScreenContent(
            viewModel = viewModel,
            analyticsViewModel = analyticsViewModel,
            scrollState = scrollState,
            screenData = screenData,
            onPayButtonClick = { viewModel.checkout() },
        )
    }
}

@Composable
internal fun CommissionScreenContent(
    viewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel,
    scrollState: ScrollState,
    screenData: CommissionScreenData,
    onPayButtonClick: () -> Unit,
) {
    // The destructuring is positional and follows the component order of CommissionScreenData, so
    // reordering that class's properties would silently swap these values.
    val (orderNumber, cardNumber, amount, commission, details) = screenData
    // collectAsState recomposes this content whenever uiStateFlow emits, which keeps the button's
    // loading flag current.
    val uiState = viewModel.uiStateFlow.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(bottom = 32.dp),
    ) {
        TitleText(
            text = stringResource(R.string.commission_detail_title),
            modifier = Modifier.fillMaxWidth(),
        )

        // The order row is left out entirely when the order number is null or empty.
        if (!orderNumber.isNullOrEmpty()) {
            TextWithSubtitle(
                text = orderNumber,
                subtitleText = stringResource(R.string.payment_order_number_hint),
                modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
            )
        }

        if (!cardNumber.isNullOrEmpty()) {
            // The card type becomes the receiver of run, so `this` both formats the masked number
            // and picks the card icon.
            cardNumber.toCardType().run {
                val maskedNumber = cardNumber.maskCardNumber()
                TextWithSubtitle(
                    text = maskedNumber.toCardNumberFormat(this),
                    subtitleText = stringResource(R.string.payment_card_number_hint),
                    modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
                    iconRes = CardIcons.iconFor(this),
                )
            }
        }

        TextWithSubtitle(
            text = stringResource(
                R.string.currency_format,
                formatAmount(amount),
                stringResource(R.string.currency_uah)
            ),
            subtitleText = stringResource(R.string.payment_amount_hint),
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
        )

        // A negative commission gets the discount label instead of the commission label; the same
        // value goes to formatAmount either way.
        TextWithSubtitle(
            text = stringResource(
                R.string.currency_format,
                formatAmount(commission),
                stringResource(R.string.currency_uah)
            ),
            subtitleText = stringResource(
                id = if (commission < 0) R.string.commission_discount
                else R.string.commission
            ),
            modifier = Modifier.padding(horizontal = 16.dp),
        )

        TitleText(
            text = stringResource(R.string.commission_pay_hint),
            modifier = Modifier.fillMaxWidth().padding(top = 24.dp, bottom = 16.dp),
        )

        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextBody(
                text = stringResource(R.string.commission_total),
                fontSize = 16.sp
            )

            // The total is amount + commission, for example 200 and 3 show 203, while 200 and -5
            // show 195.
            TextBody(
                text = stringResource(
                    R.string.currency_format,
                    formatAmount(amount + commission),
                    stringResource(R.string.currency_uah)
                ),
                fontSize = 24.sp,
            )
        }


        Spacer(modifier = Modifier.weight(1f))

        // The button is always enabled; it shows loading only while the state equals
        // PaymentStatus.Option1Loading, and a click tracks CommissionProceed before calling
        // onPayButtonClick.
        TextButton(
            modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
            text = stringResource(R.string.btn_pay),
            enabled = true,
            loading = uiState.value == PaymentStatus.Option1Loading,
            onClick = {
                analyticsViewModel.trackButtonClick(PaymentEvent.CommissionProceed)
                onPayButtonClick()
            },
        )
    }
}
