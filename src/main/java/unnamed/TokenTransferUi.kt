package unnamed

import android.app.Activity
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
import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.TokenTransferParams
import kotlinx.coroutines.flow.collectLatest

@Composable
fun TokenTransferScreen(
    viewModel: TokenTransferViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {

    val activity = LocalContext.current as ComponentActivity
    val scrollState = rememberScrollState()

    activity.window.setFlags(
        WindowManager.LayoutParams.FLAG_SECURE,
        WindowManager.LayoutParams.FLAG_SECURE
    )

    LaunchedEffect(Unit) {
        viewModel.event.collectLatest { event ->
            when (event) {
                is PaymentEvent.Success -> {
                    VelvetecEcomLogger.logD("\n!Cancel Callback call")
                    analyticsViewModel.tokenCharge(viewModel.paymentParams)
                    paymentViewModel.processPaymentEvent(
                        PaymentEvent.Success(
                            paymentResultData = viewModel.createPaymentDetails(),
                            error = null,
                            resultCode = event.resultCode ?: Activity.RESULT_OK
                        )
                    )
                    viewModel.clearValues()
                }

                is PaymentEvent.Failed -> {
                    VelvetecEcomLogger.logD("Cancel Callback call")
                    analyticsViewModel.tokenCharge(viewModel.paymentParams)
                    paymentViewModel.processPaymentEvent(
                        event.copy(
                            paymentResultData = viewModel.createPaymentDetails()
                        )
                    )
                    viewModel.clearValues()
                }

                is PaymentEvent.Cancel -> {
                    VelvetecEcomLogger.logD("Cancel Callback call")
                    paymentViewModel.processPaymentEvent(
                        event.copy(
                            paymentResultData = viewModel.createPaymentDetails()
                        )
                    )
                    viewModel.clearValues()
                }
                else -> {}
            }
        }
    }

    Scaffold(
        topBar = {
            TokenTransferTopBar(
                scrollState = scrollState,
                activity = activity
            )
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
fun TokenTransferScreenContent(
    scrollState: ScrollState,
    viewModel: TokenTransferViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {

    val paymentStatus = viewModel.paymentStatus.collectAsState().value

    // Card type of the sender's saved card; its number length is used to validate the recipient card
    val cardType =
        CardIcons.getCardType(viewModel.paymentParams?.cardMask.orEmpty())

    val (amountRef, cvvRef, receiverCardRef) = remember { FocusRequester.createRefs() }

    val showDialog = remember { mutableStateOf(false) }

    val focusManager = LocalFocusManager.current

    val isCvvValid = remember { mutableStateOf(false) }
    val isReceiverCardNumberValid = remember { mutableStateOf(false) }
    val isAmountValid = remember { mutableStateOf(true) }

    isCvvValid.value = viewModel.senderCvv2.length == 3

    isReceiverCardNumberValid.value =
        viewModel.receiverCardNumber.length == cardType.numberLength &&
                CardIcons.isValidCardNumber(viewModel.receiverCardNumber)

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
            title = stringResource(id = R.string.transfer_amount_title)
        )

        if (viewModel.hasBillAmount) {
            val amount = AppUtils.formatAmount(viewModel.amount)
            val currency = viewModel.paymentParams?.billCurrency?.let {
                AppUtils.getCurrencyString(it)
            }
            HintText(
                modifier = Modifier.padding(16.dp),
                text = stringResource(id = R.string.currency_format, amount, currency.orEmpty()),
                hint = stringResource(id = R.string.payment_amount_hint),
            )
        } else {
            transferAmountField(
                modifier = Modifier.padding(horizontal = 16.dp),
                amountRef = amountRef,
                keyboardOptions = KeyboardActions(onNext = { cvvRef.requestFocus() }),
                amount = viewModel.amount.toString(),
                isAmountValidChange = {
                    isAmountValid.value = it
                    viewModel.validateAmountWithDebounce(it)
                },
            )
        }

        CardMaskInfo(viewModel.paymentParams?.cardMask.orEmpty())

        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            cvvField(
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .weight(0.5f),
                senderCvv2 = viewModel.senderCvv2,
                cvvRef = cvvRef,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done
                ),
                senderCvV2OnValueChange = {
                    viewModel.senderCvv2 = it
                    isCvvValid.value = viewModel.senderCvv2.length == 3
                },
                senderCvV2OnDone = {
                    if (isCvvValid.value) receiverCardRef.requestFocus()
                },
                onShowDialog = { showDialog.value = true },
            )
            Spacer(modifier = Modifier.weight(0.5f))
        }

        if (showDialog.value) {
            CvvDialog(
                stringResource(R.string.dialog_cvv_title),
                stringResource(R.string.dialog_cvv_description),
                { showDialog.value = false }
            )
        }

        TitleText(
            modifier = Modifier.fillMaxWidth(),
            title = stringResource(id = R.string.transfer_recipient_card_title)
        )

        cardNumberField(
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            receiverCardNumber = viewModel.receiverCardNumber,
            cardNumberRef = receiverCardRef,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(onNext = { focusManager.clearFocus() }),
            receiverCardNumberOnValueChange = {
                viewModel.receiverCardNumber = it
                isReceiverCardNumberValid.value = CardIcons.isValidCardNumber(it)
            },
            receiverCardNumberOnDone = {
                if (isReceiverCardNumberValid.value) focusManager.clearFocus()
            },
            receiverCardNumberOnFocusChanged = {
                if (viewModel.receiverCardNumber.isEmpty())
                    viewModel.receiverCardNumber = ""
            }
        )

        Spacer(
            Modifier
                .weight(1f)
                .fillMaxHeight()
        )

        ContinueButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            text = stringResource(id = R.string.btn_continue),
            continueButtonEnable = isContinueButtonEnable,
            savingProgress = paymentStatus == PaymentStatus.Option1Loading,
            onClick = {
                viewModel.validateParams(
                    amount = viewModel.amount,
                    receiverCard = viewModel.receiverCardNumber,
                    cvv = viewModel.senderCvv2
                )
                analyticsViewModel.tokenButtonClick(viewModel.paymentParams)
                paymentViewModel.createPaymentViewByAction(
                    cardPaymentAction = CardPaymentAction.TokenCharge(
                        amount = viewModel.amount,
                        toNumber = viewModel.receiverCardNumber,
                        senderCvv2 = viewModel.senderCvv2,
                        args = TokenTransferParams(
                            recToken = viewModel.paymentParams?.recToken.orEmpty(),
                            paymentParams = BasePaymentParams(
                                shopOrderNumber = viewModel.paymentParams?.shopOrderNumber.orEmpty(),
                                description = viewModel.paymentParams?.description,
                                billAmount = viewModel.paymentParams?.billAmount,
                                billCurrency = viewModel.paymentParams?.billCurrency.orEmpty(),
                                shopName = viewModel.paymentParams?.shopName,
                                lang = viewModel.paymentParams?.lang,
                                appName = viewModel.paymentParams?.appName.orEmpty(),
                            ),
                            cardMask = viewModel.paymentParams?.cardMask,
                        )
                    )
                )
            },
        )
    }
}
