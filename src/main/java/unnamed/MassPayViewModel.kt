package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velvetec.ecomsdk.data.PayBillsParams
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.error.toSdkException
import com.velvetec.ecomsdk.data.mass_payment_result.MassPayPaymentResult
import com.velvetec.ecomsdk.data.request.Bill
import com.velvetec.ecomsdk.data.response.GPayTokenResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * The mass payment's view model: checks the payer's token, then pays all bills in one request,
 * with the saved card's CVV or with Google Pay.
 * @param massPayStore Pays the bills.
 * @param apiClient Checks the payer's token.
 */
internal class MassPayViewModel(
    private val massPayStore: MassPayLocalStore,
    val apiClient: RequestHandler,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Throws NoPayBillsParams when nothing is saved under "PAYMENT_DATA", so the view model cannot
     * exist without the bills' params.
     */
    val paymentParams: PayBillsParams =
        savedStateHandle.get<PayBillsParams>("PAYMENT_DATA") ?: throw SdkException.NoPayBillsParams

    // the payer's saved card, known once the token was checked
    var cardMask by SavedStateProperty(savedStateHandle, "")
    var cvv2: String = ""
    private var googlePayToken: String? = null

    val loadState = MutableStateFlow(PaymentStatus.Idle)

    // the screen to show; the last one is kept for the activity's content
    val navEventFlow = MutableSharedFlow<NavigationEvent>(replay = 1)

    // the result handed back to the caller; the Boolean keeps the activity open
    val resultFlow = MutableSharedFlow<Pair<MassPayPaymentResult, Boolean>>()

    // viewModelScope whose failures show the error screen
    val handlerScope = viewModelScope + CoroutineExceptionHandler { _, e ->
        loadState.value = PaymentStatus.Idle
        // tryEmit because this handler is not a suspending context; the replayed event reaches a
        // screen that subscribes later.
        navEventFlow.tryEmit(NavigationEvent("mass_pay_error_route", e.toSdkException()))
    }

    fun initialize() {
        handlerScope.launch(block = MassPayCheckTokenCollector(this))
    }

    fun pay() {
        // Launched in handlerScope so a failed payment ends on the error screen with loadState
        // reset.
        handlerScope.launch { LoadBillsCoroutine(this@MassPayViewModel).run() }
    }

    fun payByGooglePay(googlePayPaymentData: String) {
        // Set before pay(), so payBills sends this token and marks the result as a Google Pay one.
        googlePayToken = JsonHolder.json.decodeFromString(GPayTokenResponse.serializer(), googlePayPaymentData)
            .paymentMethodData.tokenizationData.token
        pay()
    }

    suspend fun payBills(bills: List<Bill>) {
        // An empty cvv2 is sent as null, so a Google Pay payment carries no CVV.
        val results = massPayStore.payBillsMassPay(
            ArrayList(bills), paymentParams.token, cvv2.ifEmpty { null }, googlePayToken, paymentParams.credentials
        )
        // false: the activity is not kept open after a successful payment.
        resultFlow.emit(MassPayPaymentResult.Success(results, googlePayToken != null) to false)
    }

    // Google Pay gave no payment data: the bills can be paid again
    fun handlePaymentError() {
        loadState.value = PaymentStatus.Idle
    }
}
