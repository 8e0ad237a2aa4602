/*
 * Renders the card-to-card transfer screen. The outer composable sets up the activity window,
 * scroll state, top bar and insets padding, then hands the same view models to the content. The
 * content reads and writes the amount, CVV and recipient card number directly on the view model.
 * It keeps three validity flags in remembered state and enables the continue button only when all
 * three hold. Keyboard actions move focus from the amount to the CVV to the recipient card, and
 * the collected payment status drives the button's loading state.
 */
package unnamed

import android.view.WindowManager
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.activity.ComponentActivity
import com.google.accompanist.insets.navigationBarsWithImePadding
import com.google.accompanist.insets.statusBarsPadding
import com.velvetec.ecomsdk.R

@Composable
internal fun TokenTransferScreen(
    viewModel: TokenTransferViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {

    // The cast throws if the composition's context is not a ComponentActivity.
    val activity = LocalContext.current as ComponentActivity
    val scrollState = rememberScrollState()

    // FLAG_SECURE makes the window manager treat this window as secure, blocking screenshots. The
    // call runs on every recomposition of this composable.
    activity.window.setFlags(
        WindowManager.LayoutParams.FLAG_SECURE,
        WindowManager.LayoutParams.FLAG_SECURE
    )

    // Keyed on Unit, so it runs once when the screen enters composition: it resets the payment
    // state to Idle and records the screen view.
    LaunchedEffect(Unit) {
        viewModel.state.value = PaymentStatus.Idle
        analyticsViewModel.trackScreen(PaymentType.TokenTransfer)
    }

    Scaffold(
        topBar = {
            AppTopBar(stringResource(R.string.transfer_card_title), scrollState.value != 0) {
                activity.finish()
            }
        },
        content = { _ ->
            TokenTransferScreenContent(
                scrollState = scrollState,
                viewModel = viewModel,
                paymentViewModel = paymentViewModel,
                analyticsViewModel = analyticsViewModel
            )
        },
        modifier = Modifier
            .navigationBarsWithImePadding()
            .statusBarsPadding()
    )

}

@Composable
internal fun TokenTransferScreenContent(
    scrollState: ScrollState,
    viewModel: TokenTransferViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {

    val paymentStatus = viewModel.paymentStatus.collectAsState().value

    // Three focus targets, created once, chain focus from the amount to the CVV to the recipient
    // card.
    val (amountRef, cvvRef, receiverCardRef) = remember { FocusRequester.createRefs() }

    val showDialog = remember { mutableStateOf(false) }

    val focusManager = LocalFocusManager.current

    val isCvvValid = remember { mutableStateOf(false) }
    val isReceiverCardNumberValid = remember { mutableStateOf(false) }
    // Starts valid when the amount comes from the bill, or when the preset amount lies between 1
    // and 25000 inclusive; for example, 0.0 is invalid and 25000.0 is valid.
    val isAmountValid = remember { mutableStateOf(viewModel.hasBillAmount || viewModel.amount in 1.0..25000.0) }

    // The CVV and card flags are recomputed from the view model on every recomposition, while the
    // amount flag changes only in the amount field's callback.
    isCvvValid.value = viewModel.senderCvv2.length == 3

    // Uses isValidCardNumber here, while the field callback uses CardIcons.isValid; each
    // recomposition overwrites the callback's result.
    isReceiverCardNumberValid.value = viewModel.receiverCardNumber.isValidCardNumber()

    val isContinueButtonEnable: Boolean =
        isCvvValid.value && isReceiverCardNumberValid.value && isAmountValid.value

    Column(
        modifier = Modifier
            .fillMaxHeight()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        TitleText(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.transfer_amount_title)
        )

        // With a bill amount, the sum is shown read-only with the bill currency, or an empty
        // string if the currency is missing; otherwise the user types the amount.
        if (viewModel.hasBillAmount) {
            val amount = formatAmount(viewModel.amount)
            val currency = viewModel.paymentParams?.billCurrency?.getCurrencyString()
            TextWithSubtitle(
                modifier = Modifier.padding(16.dp),
                text = stringResource(id = R.string.currency_format, amount, currency.orEmpty()),
                subtitleText = stringResource(id = R.string.payment_amount_hint),
            )
        } else {
            // Unparseable text becomes 0.0 and fails the range check; for example, "150" gives
            // 150.0 and is valid, while "25000.5" is not.
            TransferAmountField(
                modifier = Modifier.padding(horizontal = 16.dp),
                focusRequester = amountRef,
                keyboardActions = KeyboardActions(onNext = { cvvRef.requestFocus() }),
                initialValue = viewModel.amount.toString(),
                onValueChange = {
                    viewModel.amount = it.toDoubleOrNull() ?: 0.0
                    isAmountValid.value = viewModel.amount in 1.0..25000.0
                },
            )
        }

        // Shows the sender card mask, or an empty string when the params or the mask are null.
        CardMaskInfo(viewModel.paymentParams?.cardMask.orEmpty())

        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Done on the CVV moves focus to the recipient card only when exactly three characters
            // were entered.
            CvvField(
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .weight(0.5f),
                value = viewModel.senderCvv2,
                focusRequester = cvvRef,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done
                ),
                onValueChange = {
                    viewModel.senderCvv2 = it
                    isCvvValid.value = viewModel.senderCvv2.length == 3
                },
                onComplete = {
                    if (isCvvValid.value) receiverCardRef.requestFocus()
                },
                onInfoButtonClick = { showDialog.value = true },
            )
            // With equal weights, the CVV field takes half the row width.
            Spacer(modifier = Modifier.weight(0.5f))
        }

        // The info button sets this flag, and the dialog's dismiss callback clears it.
        if (showDialog.value) {
            CvvInfoDialog(
                stringResource(R.string.dialog_cvv_title),
                stringResource(R.string.dialog_cvv_description),
                { showDialog.value = false }
            )
        }

        TitleText(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.transfer_recipient_card_title)
        )

        // Next on this field clears focus instead of moving on, ending the input chain.
        CardNumberField(
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            value = viewModel.receiverCardNumber,
            focusRequester = receiverCardRef,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(onNext = { focusManager.clearFocus() }),
            onValueChange = {
                viewModel.receiverCardNumber = it
                isReceiverCardNumberValid.value = CardIcons.isValid(it)
            },
            onComplete = {
                if (isReceiverCardNumberValid.value) focusManager.clearFocus()
            }
        )

        Spacer(
            Modifier
                .weight(1f)
                .fillMaxHeight()
        )

        // Enabled only when the CVV, recipient card and amount are all valid; shows loading while
        // the status is Option1Loading.
        TextButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            text = stringResource(id = R.string.btn_continue),
            enabled = isContinueButtonEnable,
            loading = paymentStatus == PaymentStatus.Option1Loading,
            onClick = ConfirmTokenPaymentAction(viewModel, analyticsViewModel, paymentViewModel),
        )
    }
}
