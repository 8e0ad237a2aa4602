/*
 * Provides the Compose screens of the card payment graph. Thin entry points cast the graph's
 * untyped ViewModel to each screen's own type; the rest are a shared card-form screen, the order
 * summary, the receipt and the 3-D Secure page. Pay buttons set the CardViewModel's buttonState to
 * a loading value and then pass the card to PaymentViewModel.payByCard. Google Pay instead calls
 * GooglePayRequests.loadPaymentData with the activity. The receipt reads its bill from the back
 * stack entry's JSON argument, and on close or back it emits a success result through
 * closeReceipt.
 */
package unnamed

import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.CardPaymentParams
import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.inner.PaymentMethod
import com.velvetec.ecomsdk.data.inner.Verify3dData
import com.velvetec.ecomsdk.data.payment_result.PaymentResult
import kotlinx.coroutines.launch

/**
 * The cast is not checked, so passing any other ViewModel here throws ClassCastException; this
 * entry uses the plain, non-extended form.
 */
@Composable
internal fun CardPaymentDetailsScreen(
    viewModel: ViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) = CardPaymentDetails(viewModel as CardViewModel, paymentViewModel, analyticsViewModel, false)

/** Card payment details styled by EditTextStyleAdditional (VelvetecSDK.isAdditionalCustomize). */
@Composable
internal fun CardPaymentDetailsExtendedScreen(
    viewModel: ViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) = CardPaymentDetails(viewModel as CardViewModel, paymentViewModel, analyticsViewModel, true)

/**
 * Same as SaveCardDetailsScreen with the extended flag set, after the same unchecked cast to
 * CardViewModel.
 */
@Composable
internal fun SaveCardDetailsExtendedScreen(
    navController: NavController,
    viewModel: ViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) = SaveCardDetailsScreen(true, navController, viewModel as CardViewModel, paymentViewModel, analyticsViewModel)

/** Saves a card against the contract's bills (SaveCardBillsParams). */
@Composable
internal fun SaveCardBillsScreen(
    viewModel: ViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {
    val cardViewModel = viewModel as CardViewModel
    // Uses the CardSave analytics type, the save-card title and button, the plain form and no
    // header.
    CardFormScreen(
        cardViewModel, analyticsViewModel, PaymentType.CardSave,
        stringResource(R.string.preauth_card_title), stringResource(R.string.preauth_card_btn), false, {}
    ) {
        analyticsViewModel.trackButtonClick(PaymentEvent.CardSaveBillsProceed)
        // Saving goes through the same payByCard call as a card payment; only the analytics event
        // differs.
        paymentViewModel.payByCard(cardViewModel.getCard())
    }
}

/**
 * Both token entries cast to their own view model type and pass everything else through unchanged.
 */
@Composable
internal fun TokenPaymentDetailsScreen(viewModel: ViewModel, paymentViewModel: PaymentViewModel, analyticsViewModel: AnalyticsViewModel) =
    TokenPaymentScreen(viewModel as TokenPaymentViewModel2, paymentViewModel, analyticsViewModel)

@Composable
internal fun TokenTransferDetailsScreen(viewModel: ViewModel, paymentViewModel: PaymentViewModel, analyticsViewModel: AnalyticsViewModel) =
    TokenTransferScreen(viewModel as TokenTransferViewModel, paymentViewModel, analyticsViewModel)

/**
 * Card payment form with the order summary above it and, where enabled, Google Pay; extended picks
 * the form's styling.
 */
@Composable
private fun CardPaymentDetails(
    viewModel: CardViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel,
    extended: Boolean
) {
    CardFormScreen(
        viewModel, analyticsViewModel, PaymentType.CardPayment,
        stringResource(R.string.payment_title), stringResource(R.string.btn_pay), extended,
        {
            PaymentOrderInfo(paymentViewModel.paymentParams)
            // Google Pay beside the card form when the host enables it; its result comes to the activity (113)
            if ((paymentViewModel.paymentParams as? CardPaymentParams)?.googlePayEnabled == true) {
                // loadPaymentData needs the hosting activity, so the composition's context is
                // assumed to be a ComponentActivity.
                val activity = LocalContext.current as ComponentActivity
                TitleText(Modifier.fillMaxWidth().padding(bottom = 30.dp), stringResource(R.string.payment_payment_method))
                // This spinner follows Option2Loading while the pay button follows Option1Loading,
                // so each button shows progress only for its own action.
                GPayButton(Modifier.fillMaxWidth().padding(horizontal = 16.dp), true,
                    viewModel.buttonState.collectAsState().value == PaymentStatus.Option2Loading) {
                    analyticsViewModel.trackButtonClick(PaymentEvent.CardGPay)
                    // Set before loadPaymentData so the button shows progress while Google Pay is
                    // open; CardFormScreen resets it to Idle the next time the screen enters
                    // composition.
                    viewModel.buttonState.value = PaymentStatus.Option2Loading
                    GooglePayRequests.loadPaymentData(activity)
                }
                PaymentMethodDivider(Modifier.padding(vertical = 20.dp))
            }
        }
    ) {
        analyticsViewModel.trackButtonClick(PaymentEvent.CardPayProceed)
        // The card is read from the form's view model at tap time, after the button has switched
        // to Option1Loading.
        paymentViewModel.payByCard(viewModel.getCard())
    }
}

/**
 * Screen with the card form and one button, enabled once the form is valid.
 * @param header content above the card form.
 * @param onPay button action, after the button shows its progress.
 */
@Composable
private fun CardFormScreen(
    viewModel: CardViewModel,
    analyticsViewModel: AnalyticsViewModel,
    screen: PaymentType,
    title: String,
    buttonText: String,
    extended: Boolean,
    header: @Composable () -> Unit,
    onPay: () -> Unit,
) {
    // The activity is needed for the window flag and for finishing on the top bar's back.
    val activity = LocalContext.current as ComponentActivity
    val scrollState = rememberScrollState()
    // Starts true, so the button stays disabled until PaymentDetailsContent, which receives this
    // state, marks the form valid.
    val isFormInvalid = remember { mutableStateOf(true) }
    val buttonState = viewModel.buttonState.collectAsState()

    // Keeps the card details out of screenshots and the recent apps preview
    activity.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    // Keyed on Unit, so it runs once each time the screen enters composition and not on
    // recomposition; the screen event is therefore tracked once per visit.
    LaunchedEffect(Unit) {
        // Back from a failed payment the button is ready again
        viewModel.buttonState.value = PaymentStatus.Idle
        analyticsViewModel.trackScreen(screen)
    }

    Scaffold(
        modifier = Modifier.statusBarsPadding().navigationBarsPadding().imePadding(),
        topBar = { AppTopBar(title, scrollState.value != 0) { activity.finish() } },
    ) {
        Column(Modifier.fillMaxSize().verticalScroll(scrollState).padding(bottom = 32.dp)) {
            header()
            TitleText(Modifier.fillMaxWidth().padding(bottom = 30.dp), stringResource(R.string.payment_order_card_title))
            PaymentDetailsContent(viewModel, isFormInvalid, extended)
            Spacer(Modifier.weight(1f))
            // Enabled follows the form state and loading follows Option1Loading; Option2Loading
            // from Google Pay leaves this button enabled and without a spinner.
            TextButton(
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 16.dp, end = 16.dp),
                text = buttonText,
                enabled = !isFormInvalid.value,
                loading = buttonState.value == PaymentStatus.Option1Loading,
            ) {
                viewModel.buttonState.value = PaymentStatus.Option1Loading
                onPay()
            }
        }
    }
}

/** Order number, description and amount of the payment. */
@Composable
private fun PaymentOrderInfo(params: BasePaymentParams?) {
    // Null params draw nothing; the number and description rows each appear only when non-empty,
    // while the amount row always appears.
    if (params == null) return
    val billNumber = params.billNumber
    if (!billNumber.isNullOrEmpty()) {
        TextWithSubtitle(Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp), billNumber, stringResource(R.string.payment_order_number_hint))
    }
    val description = params.description
    if (!description.isNullOrEmpty()) {
        // The description is split into its main text and a subtitle before display.
        val (text, subtitle) = description.getOrderDescriptionTextAndSubtitle()
        TextWithSubtitle(Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp), text, subtitle)
    }
    // The currency comes from billCurrency here, unlike the receipt, which always uses
    // currency_uah.
    TextWithSubtitle(
        Modifier.padding(16.dp),
        stringResource(R.string.currency_format, formatAmount(params.billAmount), params.billCurrency.getCurrencyString()),
        stringResource(R.string.payment_amount_hint)
    )
}

/** Receipt of a paid bill (route payment_success_route, the bill as JSON in success_screen_data_key). */
@Composable
internal fun PaymentSuccessScreen(paymentViewModel: PaymentViewModel, analyticsViewModel: AnalyticsViewModel, backStackEntry: NavBackStackEntry) {
    // Decoded once per back stack entry, so recomposition does not parse the JSON again.
    val bill = remember(backStackEntry) { backStackEntry.arg("success_screen_data_key", Bill.serializer()) }
    val scrollState = rememberScrollState()
    LaunchedEffect(Unit) { analyticsViewModel.trackScreen(PaymentType.Success) }
    // System back closes the receipt with the success result instead of returning to the details
    // screen.
    BackHandler(true) { paymentViewModel.closeReceipt(bill) }
    Scaffold(
        modifier = Modifier.statusBarsPadding().navigationBarsPadding(),
        topBar = { AppTopBar(stringResource(R.string.payment_success_title), scrollState.value != 0) { paymentViewModel.closeReceipt(bill) } },
    ) { padding ->
        SuccessScreen(padding, scrollState, bill, paymentViewModel, analyticsViewModel)
    }
}

/** Receipt content: the bill's payee, amount and number, and the button that closes the payment. */
@Composable
internal fun ReceiptDownloader(scrollState: ScrollState, bill: Bill, viewModel: PaymentViewModel, analytics: AnalyticsViewModel) {
    Column(
        Modifier.fillMaxSize().verticalScroll(scrollState).padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painterResource(VelvetecSDK.getAppStyle().iconSuccess), null, Modifier.padding(vertical = 48.dp))
        DescriptionText(text = stringResource(R.string.payment_success_description))
        NameCompanyText(Modifier.padding(top = 24.dp), bill.payeeName)
        SumText(
            Modifier.padding(top = 8.dp),
            stringResource(R.string.currency_format, formatAmount(bill.billAmount), stringResource(R.string.currency_uah))
        )
        TextWithSubtitle(Modifier.fillMaxWidth().padding(top = 24.dp), bill.billId, stringResource(R.string.payment_order_number_hint))
        Spacer(Modifier.weight(1f))
        TextButton(
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 32.dp),
            text = stringResource(R.string.btn_close),
            enabled = true,
        ) {
            analytics.trackButtonClick(PaymentEvent.SuccessSend)
            viewModel.closeReceipt(bill)
        }
    }
}

// Hands the paid bill back as the payment result; the activity then closes.
private fun PaymentViewModel.closeReceipt(bill: Bill) {
    // Launched in viewModelScope, so the emission is not cancelled when the receipt leaves
    // composition.
    viewModelScope.launch {
        // The Success flag is true only when paymentMethod is GPay.
        _paymentResultEvents.emit(PaymentResult.Success(bill, paymentMethod == PaymentMethod.GPay) to false)
    }
}

/** 3-D Secure page (route verify_3d_route, Verify3dData as JSON in verify_3d_key) in a WebView. */
@Composable
internal fun Verify3dScreen(
    navController: NavController,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel,
    backStackEntry: NavBackStackEntry
) {
    val data = remember(backStackEntry) { backStackEntry.arg("verify_3d_key", Verify3dData.serializer()) }
    // A new Verify3DSecureCoroutine is built on each recomposition, but with the constant Unit key
    // only the first one runs.
    LaunchedEffect(Unit, Verify3DSecureCoroutine(analyticsViewModel))
    Scaffold(
        modifier = Modifier.statusBarsPadding().navigationBarsPadding(),
        topBar = { AppTopBar(stringResource(R.string.payment_title), false, R.drawable.ic_arrow_back) { navController.popBackStack() } },
    ) {
        // The factory is remembered per decoded data; the WebView's return client gets the payment
        // view model and the bill being verified.
        AndroidView(factory = remember(data) { Verify3dWebViewFactory(Verify3dReturnClient(paymentViewModel, data.bill), data, analyticsViewModel) }, modifier = Modifier.fillMaxSize())
    }
}
