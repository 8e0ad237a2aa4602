/*
 * Draws the mass payment's three Compose screens from a navigation event. One is a spinner while
 * the token is checked, one lists the bills with a CVV2 field and a pay button, and one shows an
 * error. All of them use the activity's massPayViewModel: the bill screen copies the entered CVV2
 * into it and calls pay(), its loadState drives the button spinner, and the error screen emits a
 * Failure into resultFlow. The when on the event's route is the only routing here.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.unit.dp
import com.google.accompanist.insets.navigationBarsWithImePadding
import com.google.accompanist.insets.statusBarsPadding
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.mass_payment_result.MassPayPaymentResult
import com.velvetec.ecomsdk.ui.masspay.MassPayActivity
import kotlinx.coroutines.launch

/** The mass payment's screen for the route of [event]. */
@Composable
internal fun MassPayBodyContent(event: NavigationEvent, activity: MassPayActivity) {
    // Any route other than the two named ones, including an unknown one, shows the processing
    // spinner. An error event without args shows SdkException(0, null), and its null message
    // leaves the description text empty.
    when (event.route) {
        "masspay_comission_route" -> MassPayScreenContent(activity)
        "mass_pay_error_route" -> MassPayErrorContent(activity, event.args ?: SdkException(0, null))
        else -> MassPayProcessingScreen(activity)
    }
}

/** Shown while the payer's token is checked. */
@Composable
internal fun MassPayProcessingScreen(activity: MassPayActivity) {
    // Back on this screen finishes the activity directly, without emitting anything to resultFlow.
    Scaffold(
        modifier = Modifier.statusBarsPadding(),
        topBar = { AppTopBar(stringResource(R.string.payment_title), false) { activity.finish() } },
    ) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    }
}

/** The bills to pay, their total and the payer's card, whose CVV2 pays them all. */
@Composable
internal fun MassPayScreenContent(activity: MassPayActivity) {
    val viewModel = activity.massPayViewModel
    val scrollState = rememberScrollState()
    // Seeded once from viewModel.cvv2, so a value kept there reappears; typing changes only this
    // local state until pay is pressed.
    val cvv = remember { mutableStateOf(viewModel.cvv2) }
    val loadState = viewModel.loadState.collectAsState()
    val bills = viewModel.paymentParams.bills
    val currency = stringResource(R.string.currency_uah)
    Scaffold(
        modifier = Modifier.statusBarsPadding().navigationBarsWithImePadding(),
        topBar = { AppTopBar(stringResource(R.string.payment_title), scrollState.value != 0) { activity.finish() } },
    ) {
        Column(Modifier.fillMaxSize().verticalScroll(scrollState).padding(bottom = 32.dp)) {
            // Each bill row shows its raw billAmount with the currency_uah string and the bill id;
            // only the total below goes through formatAmount.
            bills.forEach { bill ->
                TextWithSubtitle(
                    Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    stringResource(R.string.currency_format, bill.billAmount, currency),
                    stringResource(R.string.payment_order_number_hint) + " " + bill.id
                )
            }
            // The total converts each billAmount to Double before summing, so bills of 100.5 and
            // 20 give 120.5, which formatAmount then renders.
            TextWithSubtitle(
                Modifier.padding(16.dp),
                stringResource(R.string.currency_format, formatAmount(bills.sumOf { it.billAmount.toDouble() }), currency),
                stringResource(R.string.commission_total)
            )
            CardMaskInfo(text = viewModel.cardMask)
            // Input longer than three characters is dropped, so the field holds at most three; the
            // button below is enabled only at exactly three.
            CvvField(
                modifier = Modifier.padding(horizontal = 16.dp),
                value = cvv.value,
                focusRequester = remember { FocusRequester() },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
                onValueChange = { if (it.length <= 3) cvv.value = it },
                onComplete = {},
                onInfoButtonClick = {},
            )
            Spacer(Modifier.weight(1f))
            // Shows progress while loadState is Option1Loading; the action writes the local CVV2
            // into the view model before calling pay(), so pay() reads the code just entered.
            TextButton(
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 16.dp, end = 16.dp),
                text = stringResource(R.string.btn_pay),
                enabled = cvv.value.length == 3,
                loading = loadState.value == PaymentStatus.Option1Loading,
            ) {
                viewModel.cvv2 = cvv.value
                viewModel.pay()
            }
        }
    }
}

/** The mass payment failed with [error]; closing hands the failure back to the caller. */
@Composable
internal fun MassPayErrorContent(activity: MassPayActivity, error: SdkException) {
    val scope = rememberCoroutineScope()
    // The top bar's back and the button share this close. It emits Failure(error) paired with
    // false on resultFlow in the composition's scope, so the launch is cancelled if the screen
    // leaves composition first.
    val close: () -> Unit = {
        scope.launch { activity.massPayViewModel.resultFlow.emit(MassPayPaymentResult.Failure(error) to false) }
    }
    Scaffold(
        modifier = Modifier.statusBarsPadding(),
        topBar = { AppTopBar(stringResource(R.string.payment_title), false, onBack = close) },
    ) {
        Column(
            Modifier.fillMaxSize().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Image(painterResource(VelvetecSDK.getAppStyle().iconError), null, Modifier.padding(bottom = 24.dp))
            TitleText(text = stringResource(R.string.error_title))
            DescriptionText(Modifier.padding(top = 8.dp), error.message.orEmpty())
            TextButton(Modifier.fillMaxWidth().padding(top = 32.dp), stringResource(R.string.error_back_btn), true, onClick = close)
        }
    }
}
