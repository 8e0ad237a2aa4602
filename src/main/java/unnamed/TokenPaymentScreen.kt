/*
 * Draws a payment screen for a stored card in Compose. TokenPaymentScreen marks the window secure
 * and, once on entering composition, resets the payment status and starts a biometric prompt. It
 * then hosts a scaffold whose top bar and body share one scroll state, so the bar's title appears
 * only after the body scrolls. TokenPaymentScreenContent reads order details, amount, card mask
 * and CVV from TokenPaymentViewModel2 and shows Google Pay only, the card only, or both. It
 * watches the view model's status flow to show a loading state on the matching button.
 */
package unnamed

import android.app.Activity
import android.view.WindowManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.ui.token.payment.TokenPaymentActivity

/**
 * Shows the fingerprint icon beside the scan label. The icon has a null contentDescription, so
 * accessibility services skip it and read only the text.
 */
@Composable
fun FingerprintWidget(modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Image(painter = painterResource(R.drawable.ic_fingerprint_grey), contentDescription = null)
        TitleText(text = stringResource(R.string.payment_fp_scan_btn))
    }
}

/**
 * Needs an Activity context of type TokenPaymentActivity. The `as` cast throws ClassCastException
 * under any other context, and the activity is used for the window flag, the biometric prompt and
 * finishing on back.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun TokenPaymentScreen(
    viewModel: TokenPaymentViewModel2,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {
    val activity = LocalContext.current as TokenPaymentActivity
    val scrollState = rememberScrollState()

    // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays. The
    // call sits in the composable body rather than an effect, so it runs again on every
    // recomposition of this function.
    activity.window.setFlags(
        WindowManager.LayoutParams.FLAG_SECURE,
        WindowManager.LayoutParams.FLAG_SECURE
    )
    // LaunchedEffect keyed on Unit runs once when the screen enters composition, not on
    // recomposition. The status is set to Idle before the prompt starts, so no loading flag left
    // over from an earlier state reaches the buttons.
    LaunchedEffect(Unit) {
        viewModel.statusState.value = PaymentStatus.Idle
        BiometricPromptLauncher(analyticsViewModel, viewModel, activity, paymentViewModel).run()
    }

    Scaffold(
        topBar = {
            Column(modifier = Modifier.statusBarsPadding()) {
                // The actions slot shows the payment title only once scrollState.value passes 50dp
                // in pixels. At a density of 2.0 that is 100px, so the title fades and slides in
                // after the body has scrolled about as far as its own title text.
                CenterAlignedTopAppBar(
                    title = { },
                    actions = {
                        val density = LocalDensity.current

                        AnimatedVisibility(
                            visible = scrollState.value > with(density) { 50.dp.toPx() },
                            enter = fadeIn() + slideInHorizontally(),
                            exit = fadeOut() + slideOutHorizontally()
                        ) {
                            Text(
                                modifier = Modifier.fillMaxWidth(),
                                text = stringResource(R.string.payment_title),
                                textAlign = TextAlign.Center,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                fontStyle = FontStyle.Normal
                            )
                        }
                    },
                    navigationIcon = {
                        Image(
                            modifier = Modifier.clickable {
                                // Back cancels the flow: the caller receives RESULT_CANCELED, and
                                // the activity closes without going through any payment handler.
                                activity.setResult(Activity.RESULT_CANCELED)
                                activity.finish()
                            },
                            painter = painterResource(id = R.drawable.back_button_icon),
                            contentDescription = stringResource(R.string.btn_back)
                        )
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color(0xFFF7F8FA),
                        titleContentColor = Color.Black
                    ),
                    windowInsets = WindowInsets(bottom = 0, top = 0),
                    modifier = Modifier.statusBarsPadding()
                )
                HorizontalDivider(color = Color(0xFFDFE3EA))
            }
        },
        modifier = Modifier
            .composed { Modifier.navigationBarsPadding().imePadding() }
            .composed { Modifier.statusBarsPadding() }
    ) {
        // The same scrollState drives the body's verticalScroll and the top bar's visibility
        // check, which is how scrolling the body toggles the bar title.
        TokenPaymentScreenContent(scrollState, viewModel, paymentViewModel, analyticsViewModel)
    }
}

/**
 * Lays out the order details, the amount and one of three payment layouts, and keeps the card
 * button's enabled state in step with the CVV. State local to this function covers CVV validity
 * and whether the CVV help dialog is open.
 */
@Composable
internal fun TokenPaymentScreenContent(
    scrollState: ScrollState,
    viewModel: TokenPaymentViewModel2,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {
    // Loading spinners come from this status. Option1Loading marks the card button and
    // Option2Loading marks the Google Pay button, so a given status shows a spinner on at most one
    // of them.
    val paymentStatus  = viewModel.statusFlow.collectAsState()
    // One FocusRequester is shared by the two CvvField sites. Only one branch of the when below is
    // composed at a time, so the two never hold it together.
    val focusRequester = remember { FocusRequester.Default }
    val cvvHelpState = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    // Held across recompositions and overwritten by the line below on each one.
    val validCvvState = remember { mutableStateOf(false) }

    // Recomputed on every recomposition, so it overrides whatever the field callbacks last wrote.
    // A stored CVV of "12" gives false and "123" gives true. When cvvNotRequired is true the
    // result is always true, which enables the button even though no field is drawn.
    validCvvState.value = viewModel.senderCvv2Store.length == 3 || viewModel.cvvNotRequired

    Column(
        modifier = Modifier
            .fillMaxHeight()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TitleText(modifier =  Modifier.fillMaxWidth(), text = stringResource(R.string.payment_title))

        // When the details are null, no bill or description rows appear, the currency text is
        // empty and the layout falls to the card-only option.
        val buildPaymentDetails = viewModel.buildPaymentDetails
        if (buildPaymentDetails != null) {
            // An empty or null bill number hides its row rather than showing a blank one.
            if (!buildPaymentDetails.billNumber.isNullOrEmpty()) {
                TextWithSubtitle(
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    text = buildPaymentDetails.billNumber,
                    subtitleText = stringResource(R.string.payment_order_number_hint)
                )
            }
            if (!buildPaymentDetails.description.isNullOrEmpty()) {
                // The description is split into a pair, and its two parts become the row's main
                // text and its subtitle.
                val (description, subtitle) = buildPaymentDetails.description.getOrderDescriptionTextAndSubtitle()
                TextWithSubtitle(
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    text = description,
                    subtitleText = subtitle
                )
            }
        }

        // The formatted amount and currency string fill the two arguments of currency_format. A
        // missing currency gives an empty string, so only the amount appears.
        val amount = stringResource(
            R.string.currency_format,
            formatAmount(viewModel.amountStore),
            buildPaymentDetails?.billCurrency?.getCurrencyString() ?: ""
        )
        TextWithSubtitle(modifier = Modifier.padding(16.dp), text = amount, subtitleText = stringResource(R.string.payment_amount_hint))

        // Option0: Google Pay only, Option1: card only, Option2: Google Pay and card
        val paymentOption = if (buildPaymentDetails != null && buildPaymentDetails.googlePayEnabled) {
            // Trace: googlePayEnabled true and onlyGooglePay true gives Option0. googlePayEnabled
            // true and onlyGooglePay false gives Option2. Null details or googlePayEnabled false
            // gives Option1, whatever onlyGooglePay holds.
            if (buildPaymentDetails.onlyGooglePay) PaymentOptions.Option0 else PaymentOptions.Option2
        } else {
            PaymentOptions.Option1
        }

        when (paymentOption) {
            PaymentOptions.Option0 -> {
                Spacer(modifier = Modifier.weight(1f))
                // In the Google Pay-only layout the button is always enabled, since no CVV is
                // involved.
                GPayButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    enabled = true,
                    loading = paymentStatus.value == PaymentStatus.Option2Loading,
                    onClick = GooglePayAction(analyticsViewModel, viewModel)
                )
            }
            PaymentOptions.Option1 -> {
                // The card-only layout shows the masked card, then a CVV field unless
                // cvvNotRequired is set.
                CardMaskInfo(text = viewModel.cardMask)
                if (!viewModel.cvvNotRequired) {
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        CvvField(
                            modifier = Modifier
                                .padding(bottom = 16.dp)
                                .weight(0.5f),
                            value = viewModel.senderCvv2Store,
                            focusRequester = focusRequester,
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Number,
                                imeAction = ImeAction.Done
                            ),
                            onValueChange = { value ->
                                if (value.length <= 3)
                                    viewModel.senderCvv2Store = value
                                validCvvState.value = value.length == 3
                            },
                            onComplete = {
                                validCvvState.value = true
                                focusManager.clearFocus()
                            },
                            onInfoButtonClick = {
                                cvvHelpState.value = true
                            }
                        )
                        // The 0.5 weight here matches the field's 0.5 weight, so the CVV field
                        // takes half the row's width.
                        Spacer(modifier = Modifier.weight(0.5f))
                    }
                }
                // The dialog stays up while cvvHelpState is true. Its info button sets the flag,
                // and its onClose clears it.
                if (cvvHelpState.value) {
                    CvvInfoDialog(
                        title = stringResource(R.string.dialog_cvv_title),
                        info = stringResource(R.string.dialog_cvv_description),
                        onClose = { cvvHelpState.value = false }
                    )
                }
                Spacer(modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight())
                // Enabled only when the CVV is valid or not required. A new
                // ProceedPaymentClickHandler is built on each recomposition from the three view
                // models.
                TextButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    text = stringResource(R.string.btn_continue),
                    enabled = validCvvState.value,
                    loading = paymentStatus.value == PaymentStatus.Option1Loading,
                    onClick = ProceedPaymentClickHandler(analyticsViewModel, paymentViewModel, viewModel)
                )
            }
            // The combined layout adds a heading, the Google Pay button and a divider above the
            // same card section as Option1. Its card button reads "pay" instead of "continue".
            PaymentOptions.Option2 -> {
                TitleText(modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 30.dp),
                    text = stringResource(R.string.payment_payment_method))

                // Only horizontal padding here, unlike the all-round padding in Option0, because
                // the divider below adds the vertical spacing.
                GPayButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    enabled = true,
                    loading = paymentStatus.value == PaymentStatus.Option2Loading,
                    onClick = GooglePayAction(analyticsViewModel, viewModel)
                )

                PaymentMethodDivider(
                    modifier = Modifier.padding(vertical = 20.dp)
                )

                CardMaskInfo(text = viewModel.cardMask)
                if (!viewModel.cvvNotRequired) {
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        CvvField(
                            modifier = Modifier
                                .padding(bottom = 16.dp)
                                .weight(0.5f),
                            value = viewModel.senderCvv2Store,
                            focusRequester = focusRequester,
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Number,
                                imeAction = ImeAction.Done
                            ),
                            onValueChange = { value ->
                                if (value.length <= 3)
                                    viewModel.senderCvv2Store = value
                                validCvvState.value = value.length == 3
                            },
                            onComplete = {
                                validCvvState.value = true
                                focusManager.clearFocus()
                            },
                            onInfoButtonClick = {
                                cvvHelpState.value = true
                            }
                        )
                        Spacer(modifier = Modifier.weight(0.5f))
                    }
                }
                if (cvvHelpState.value) {
                    // This dialog is the same as the one in Option1 and shares the same
                    // cvvHelpState flag.
                    CvvInfoDialog(
                        title = stringResource(R.string.dialog_cvv_title),
                        info = stringResource(R.string.dialog_cvv_description),
                        onClose = { cvvHelpState.value = false })
                }
                Spacer(modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight())
                // The fingerprint hint appears only in the combined layout, and only when
                // fingerprintEnabled is set. It is centred above the pay button.
                if (viewModel.fingerprintEnabled) {
                    FingerprintWidget(modifier = Modifier.align(Alignment.CenterHorizontally))
                }
                // Gated and loading the same way as the Option1 card button: valid CVV to enable,
                // Option1Loading for the spinner.
                TextButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    text = stringResource(R.string.btn_pay),
                    enabled = validCvvState.value,
                    loading = paymentStatus.value == PaymentStatus.Option1Loading,
                    onClick = ProceedPaymentClickHandler(analyticsViewModel, paymentViewModel, viewModel)
                )
            }
        }
    }
}
