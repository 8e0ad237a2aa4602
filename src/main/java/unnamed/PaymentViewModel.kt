/*
 * Runs one payment from the details screen to a result. payByCard, payByGooglePay and checkout
 * pick a PaymentMethod and fetch the commission. proceedPayment then signs the bill (every method
 * except SaveCardBills), calls the matching service and sorts the ShopBillResponse into a paid
 * result, a 2-D or 3-D verification step, a created success or an error. Card data, method, tokens
 * and the verification code are held through SavedStateProperty over the SavedStateHandle. Results
 * go out as pairs on paymentResultEvents, navigation goes on navEvent, and loading goes on
 * uiState. Work is launched in handlerScope, so an exception from any step reaches
 * PaymentFailureHandler.
 */
package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.VelvetecCard
import com.velvetec.ecomsdk.data.SaveCardBillsParams
import com.velvetec.ecomsdk.data.SaveCardParams
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.inner.PaymentMethod
import com.velvetec.ecomsdk.data.inner.TokenPaymentDetails
import com.velvetec.ecomsdk.data.inner.Verify2dData
import com.velvetec.ecomsdk.data.inner.Verify3dData
import com.velvetec.ecomsdk.data.payment_result.PaymentResult
import com.velvetec.ecomsdk.data.response.GPayTokenResponse
import com.velvetec.ecomsdk.data.response.ShopBillResponse
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.serialization.decodeFromString

internal class PaymentViewModel(
    val commissionService: CommissionService,
    private val signatureService: PaymentSignatureRepository,
    private val cardPaymentService: CardPaymentService,
    private val googlePaymentService: GooglePaymentService,
    private val sendReceiptService: SendReceiptService,
    private val saveCardService: SaveCardService,
    private val saveCardBillsService: SaveCardBillsService,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * When this is non-null, payByCard switches to SaveCardBills mode ahead of any paymentParams;
     * it is the only input that mode reads.
     */
    private val saveCardBillsParams: SaveCardBillsParams? = savedStateHandle.get("SAVE_CARD_BILLS_DATA")
    /**
     * Nullable and writable; code that needs it goes through params, which throws instead of
     * returning null.
     */
    var paymentParams: BasePaymentParams? = savedStateHandle.get("PAYMENT_DATA")

    /**
     * Comparing with true turns a missing key (null) into false.
     */
    private val showReceiptScreen = (savedStateHandle.get<Boolean>("SHOW_RECEIPT_SCREEN") == true)

    private val returnToDetailsAfterError = (savedStateHandle
        .get<Boolean>("RETURN_TO_DETAILS_AFTER_ERROR_ENABLED") == true)


    /**
     * Card is the default until payByCard or payByGooglePay sets a method.
     */
    private val paymentMethodState = SavedStateProperty<PaymentMethod>(
        savedStateHandle, PaymentMethod.Card
    )
    var paymentMethod by paymentMethodState

    private val velvetecCardState = SavedStateProperty<VelvetecCard>(
        savedStateHandle, VelvetecCard("", "", "")
    )
    /**
     * Read by the Card, Token, SaveCard and SaveCardBills branches and by the card 2-D check.
     */
    var velvetecCard by velvetecCardState

    private val googlePayTokenState = SavedStateProperty<String>(
        savedStateHandle, ""
    )
    /**
     * Set only by payByGooglePay and sent only in the GPay branch.
     */
    private var googlePayToken by googlePayTokenState

    private val transferTokenState = SavedStateProperty<String>(
        savedStateHandle, ""
    )
    /**
     * Sent only in the Token branch.
     */
    var transferToken by transferTokenState

    private val verificationCodeState = SavedStateProperty<String>(
        savedStateHandle, ""
    )
    /**
     * Sent with the 2-D check in confirmVerify2d.
     */
    var verificationCode by verificationCodeState

    /**
     * The Boolean differs by source: showReceiptScreen for paid bills, returnToDetailsAfterError
     * for failures, and false for a CREATED bill. With no buffer, emit waits for subscribers, and
     * a result emitted with no subscriber is lost.
     */
    internal val _paymentResultEvents = MutableSharedFlow<Pair<PaymentResult, Boolean>>()
    val paymentResultEvents: SharedFlow<Pair<PaymentResult, Boolean>> = _paymentResultEvents

    /**
     * One extra buffer slot lets a navigation command be emitted without suspending while the
     * collector is busy.
     */
    internal val _navEvent =
        MutableSharedFlow<NavigationCommand>(extraBufferCapacity = 1)
    val navEvent: SharedFlow<NavigationCommand> = _navEvent

    // единое состояние UI-результата оплаты
    val uiState = MutableStateFlow(PaymentStatus.Idle)
    val uiStateFlow: StateFlow<PaymentStatus> = uiState

    // viewModelScope whose failures end the payment through PaymentFailureHandler
    val handlerScope = viewModelScope + CoroutineExceptionHandler { _, e ->
        viewModelScope.launch { PaymentFailureHandler(this@PaymentViewModel, e).handle() }
    }

    // the error screen offers "back" instead of "repeat" when the details screen is not returned to
    val showBackButton get() = !returnToDetailsAfterError

    private val _receiptEvents = MutableSharedFlow<ConfirmReceiptParams>()
    val receiptEvents: SharedFlow<ConfirmReceiptParams> = _receiptEvents

    // Payment params that must be present, otherwise the payment cannot go on
    val params: BasePaymentParams
        get() = paymentParams ?: throw SdkException.NoPaymentParams

    // card payment, save card and save card for bills: the activity's extras tell which
    fun payByCard(card: VelvetecCard) {
        // Card data is stored before the mode check, so the SaveCardBills path sees it as well.
        this.velvetecCard = card
        // Precedence: bill-saving extras win, then a SaveCardParams instance, otherwise a plain
        // card payment.
        this.paymentMethod = when {
            saveCardBillsParams != null -> PaymentMethod.SaveCardBills
            paymentParams is SaveCardParams -> PaymentMethod.SaveCard
            else -> PaymentMethod.Card
        }
        // saving a card for bills comes without payment params and has no commission
        if (paymentMethod == PaymentMethod.SaveCardBills) {
            handlerScope.launch { proceedPayment() }
            return
        }

        // Reading params here, outside the coroutine, throws NoPaymentParams to the caller rather
        // than into handlerScope.
        val payeeId = params.payeeId
        val billAmount = params.billAmount
        val billCurrency = params.billCurrency

        // The payment starts only after the commission job ends with no cause. A failed or
        // cancelled commission request never reaches proceedPayment.
        handlerScope.launch {
            commissionService.getCommission(payeeId, billAmount, billCurrency)
        }.invokeOnCompletion { cause ->
            if (cause == null) {
                handlerScope.launch { proceedPayment() }
            }
        }
    }

    fun payByGooglePay(googlePayPaymentData: String) {
        // The token sits at paymentMethodData.tokenizationData.token in the Google Pay JSON; a
        // decoding error is thrown to the caller.
        val token = JsonHolder.json.decodeFromString<GPayTokenResponse>(googlePayPaymentData)
            .paymentMethodData.tokenizationData.token
        this.googlePayToken = token
        this.paymentMethod = PaymentMethod.GPay

        val payeeId = params.payeeId
        val billAmount = params.billAmount
        val billCurrency = params.billCurrency

        handlerScope.launch {
            commissionService.getCommission(payeeId, billAmount, billCurrency)
        }.invokeOnCompletion { cause ->
            if (cause == null) {
                handlerScope.launch { proceedPayment() }
            }
        }
    }

    /**
     * Assigns signature and response once in each branch of the when below, then classifies the
     * response.
     */
    suspend fun proceedPayment() {
        val signature: String
        val response: ShopBillResponse
        // One timestamp, with hyphens in the time part, is used both as the signed value and as
        // paymentInfo or billNumber1, so the two always match.
        val date = Calendar
            .getInstance()
            .time
            .run {
                SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US)
                    .format(this)
            }
        // response must be definitely assigned, so this when has to cover every PaymentMethod; a
        // new method needs a branch here.
        when (paymentMethod) {
            PaymentMethod.Card -> {
                // Signed over amount, payee, timestamp and bill number, in the same order in each
                // signing branch.
                signature = signatureService.sign(
                    params.billAmount,
                    params.payeeId,
                    date,
                    params.billNumber,
                )
                response = cardPaymentService.payShopBill(
                    paymentInfo = date,
                    paymentParams = params,
                    velvetecCard = velvetecCard,
                    signature = signature
                )
            }

            PaymentMethod.GPay -> {
                signature = signatureService.sign(
                    params.billAmount,
                    params.payeeId,
                    date,
                    params.billNumber,
                )
                response = googlePaymentService.payShopBillByGoogle(
                    paymentInfo = date,
                    paymentParams = params,
                    googlePayToken = googlePayToken,
                    signature = signature,
                )
            }

            PaymentMethod.Token -> {
                signature = signatureService.sign(
                    params.billAmount,
                    params.payeeId,
                    date,
                    params.billNumber,
                )
                // Sends both the stored card and transferToken.
                response = cardPaymentService.payShopBillByToken(
                    paymentInfo = date,
                    velvetecCard = velvetecCard,
                    velvetecToken = transferToken,
                    paymentParams = params,
                    signature = signature
                )
            }

            PaymentMethod.SaveCard -> {
                signature = signatureService.sign(
                    params.billAmount,
                    params.payeeId,
                    date,
                    params.billNumber,
                )
                // Signs as a payment but authorizes the card instead; a null description or bill
                // number is sent as an empty string.
                response = saveCardService.authorizeCard(
                    payeeId = params.payeeId,
                    cardNumber = velvetecCard.cardNumber,
                    expDate = velvetecCard.expirationDate.formatExpiry(),
                    cvv2 = velvetecCard.cvv2,
                    attribute1 = params.description ?: "",
                    billNumber = params.billNumber ?: "",
                    billNumber1 = date,
                    signature = signature,
                    params.emailAddress
                )
            }
            PaymentMethod.SaveCardBills -> {
                // Needs no signature and no payment params. Each field re-checks
                // saveCardBillsParams and throws NoCardBillsParams when it is null.
                response = saveCardBillsService.saveCardBills(
                    lang = (saveCardBillsParams ?: throw SdkException.NoCardBillsParams).lang,
                    payeeId = (saveCardBillsParams ?: throw SdkException.NoCardBillsParams).payeeId,
                    cardNumber = velvetecCard.cardNumber,
                    expDate = StringBuilder(velvetecCard.expirationDate).insert(2, '/').toString(),
                    cvv2 = velvetecCard.cvv2,
                    attributes1 = (saveCardBillsParams ?: throw SdkException.NoCardBillsParams).attribute1,
                    contract_number = (saveCardBillsParams ?: throw SdkException.NoCardBillsParams).contractNumber,
                    billNumber = (saveCardBillsParams ?: throw SdkException.NoCardBillsParams).billNumber,
                )
            }
        }

        val bill = Bill(response)

        // Checks run top to bottom, so a PAYED or PREAUTH status wins even if the verify flags are
        // set.
        when {
            response.status == "PAYED" || response.status == "PREAUTH" -> {
                entryPaidBill(bill)
            }

            // 2D verification is needed
            response.errorCode == "12" && response.isVerifyFlag ||
                    (response.actionMPI.isNullOrBlank() && response.isVerifyFlag &&
                            response.errorCode == "-12345") -> {
                // && binds tighter than ||: either error code 12 with the verify flag, or code
                // -12345 with the verify flag and no actionMPI.
                navigate2dSecure(response, bill)
            }

            // 3D verification is needed and there is a page to open
            (response.status == "CREATED" && response.isMpiFlag && response.postData.isNotBlank() ||
                    response.isVerifyFlag && !response.actionMPI.isNullOrBlank() &&
                    response.authCode == "335" && response.errorCode == "-12345") &&
                    response.actionMPI != null -> {
                // The whole OR group is also ANDed with actionMPI != null. A CREATED bill with the
                // MPI flag and post data but a null actionMPI falls through to the CREATED branch.
                navigate3dSecure(response, bill)
            }

            response.status == "CREATED" -> {
                // A CREATED bill that needs no verification counts as success, but its false flag
                // skips the receipt screen whatever showReceiptScreen says.
                val isWallet = paymentMethod == PaymentMethod.GPay
                _paymentResultEvents.emit(
                    value = PaymentResult.Success(
                        bill = bill,
                        paidWithGooglePay = isWallet,
                    ) to false
                )
            }

            else -> {
                // Any other status, such as an unknown one, ends in WrongPaymentResponse.
                showError(SdkException.WrongPaymentResponse)
            }
        }
    }

    fun showError(err: SdkException) {
        // Launched separately so it can be called from non-suspending code; the flag tells the UI
        // whether to go back to the details screen.
        handlerScope.launch {
            _paymentResultEvents.emit(PaymentResult.Failure(err) to returnToDetailsAfterError)
        }
    }

    fun entryPaidBill(bill: Bill) {
        handlerScope.launch {
            // The GPay check reads the stored method at emit time.
            _paymentResultEvents.emit(
                PaymentResult.Success(
                    bill = bill,
                    paidWithGooglePay = paymentMethod == PaymentMethod.GPay
                ) to showReceiptScreen
            )
        }
    }

    // pays the commission screen's total
    fun checkout() {
        // Idle is restored only when proceedPayment returns normally; a thrown exception skips the
        // reset.
        uiState.value = PaymentStatus.Option1Loading
        handlerScope.launch { proceedPayment(); uiState.value = PaymentStatus.Idle } // the 2-D screen's Confirm shows this state
    }

    fun payWithToken(paymentDetails: TokenPaymentDetails) {
        TokenPaymentLauncher(this, paymentDetails).start()
    }

    // sends the 2-D code the customer entered for the bill
    fun confirmVerify2d(verify2dData: Verify2dData) {
        // No reset to Idle follows in this method, whatever the outcome.
        uiState.value = PaymentStatus.Option1Loading
        handlerScope.launch {
            // Google Pay bills are checked without card data; every other method sends the stored
            // card.
            val response = if (paymentMethod == PaymentMethod.GPay) {
                googlePaymentService.verify2dGPay(verify2dData.bill.billId, verify2dData, verificationCode)
            } else {
                cardPaymentService.verify2dCard(verify2dData.bill.billId, velvetecCard, verify2dData, verificationCode)
            }
            // Only PAYED or PREAUTH count as paid here; a response that asks for further
            // verification is reported as WrongPaymentResponse.
            if (response.status == "PAYED" || response.status == "PREAUTH") {
                entryPaidBill(Bill(response))
            } else {
                showError(SdkException.WrongPaymentResponse)
            }
        }
    }

    private suspend fun navigate3dSecure(response: ShopBillResponse, bill: Bill) {
        // A null actionMPI becomes an empty URL, though the branch that calls this has already
        // checked that it is non-null.
        val billMapArg = Verify3dData(
            url = response.actionMPI.orEmpty(),
            postData = response.postData,
            bill = bill
        )
        _navEvent.emit(NavigateCommand(destination = Verify3dRoute(billMapArg)))
    }

    private suspend fun navigate2dSecure(response: ShopBillResponse, bill: Bill) {
        val billMapArg = Verify2dData(
            bill = bill,
            md = response.md.orEmpty(),
            errorCode = response.errorCode,
            preauthFlag = paymentParams?.preAuth?.toYesNo()
        )
        _navEvent.emit(
            NavigateCommand(
                destination = Verify2dDestination(billMapArg)
            )
        )
    }
}
