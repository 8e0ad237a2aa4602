package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle._navEventFlow
import androidx.lifecycle.handlerScope
import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.VelvetecCard
import com.velvetec.ecomsdk.data.SaveCardBillsParams
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.inner.PaymentMethod
import com.velvetec.ecomsdk.data.inner.Verify2dData
import com.velvetec.ecomsdk.data.inner.Verify3dData
import com.velvetec.ecomsdk.data.payment_result.PaymentResult
import com.velvetec.ecomsdk.data.response.GPayTokenResponse
import com.velvetec.ecomsdk.data.response.ShopBillResponse
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString

internal class PaymentViewModel(
    private val commissionService: CommissionService,
    private val signatureService: PaymentSignatureRepository,
    private val cardPaymentService: CardPaymentService,
    private val googlePaymentService: GooglePaymentService,
    private val sendReceiptService: SendReceiptService,
    private val saveCardService: SaveCardService,
    private val saveCardBillsService: SaveCardBillsService,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val saveCardBillsParams: SaveCardBillsParams? = savedStateHandle.get("SAVE_CARD_BILLS_DATA")
    private var paymentParams: BasePaymentParams? = savedStateHandle.get("PAYMENT_DATA")

    private val showReceiptScreen = (savedStateHandle.get<Boolean>("SHOW_RECEIPT_SCREEN") == true)

    private val returnToDetailsAfterError = (savedStateHandle
        .get<Boolean>("RETURN_TO_DETAILS_AFTER_ERROR_ENABLED") == true)


    private val paymentMethodState = SavedStateProperty<PaymentMethod>(
        savedStateHandle, PaymentMethod.Card
    )
    private var paymentMethod by paymentMethodState

    private val velvetecCardState = SavedStateProperty<VelvetecCard>(
        savedStateHandle, VelvetecCard("", "", "")
    )
    private var velvetecCard by velvetecCardState

    private val googlePayTokenState = SavedStateProperty<String>(
        savedStateHandle, ""
    )
    private var googlePayToken by googlePayTokenState

    private val transferTokenState = SavedStateProperty<String>(
        savedStateHandle, ""
    )
    private var transferToken by transferTokenState

    private val verificationCodeState = SavedStateProperty<String>(
        savedStateHandle, ""
    )
    private var verificationCode by verificationCodeState

    private val _paymentResultEvents = MutableSharedFlow<Pair<PaymentResult, Boolean>>()
    val paymentResultEvents: SharedFlow<Pair<PaymentResult, Boolean>> = _paymentResultEvents

    private val _navEvent =
        MutableSharedFlow<NavigationCommand>(extraBufferCapacity = 1)
    val navEvent: SharedFlow<NavigationCommand> = _navEvent

    // единое состояние UI-результата оплаты
    private val _uiState = MutableStateFlow<PaymentUIState>(PaymentUIState.Idle)
    val uiState: StateFlow<PaymentUIState> = _uiState

    private val _receiptEvents = MutableSharedFlow<ConfirmReceiptParams>()
    val receiptEvents: SharedFlow<ConfirmReceiptParams> = _receiptEvents

    // Payment params that must be present, otherwise the payment cannot go on
    private val params: BasePaymentParams
        get() = paymentParams ?: throw SdkException.noPaymentParams

    fun payByCard(card: VelvetecCard) {
        this.velvetecCard = card
        this.paymentMethod = PaymentMethod.Card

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

    fun payByGooglePay(googlePayPaymentData: String) {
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

    private suspend fun proceedPayment() {
        val signature: String
        val response: ShopBillResponse
        val date = Calendar
            .getInstance()
            .time
            .run {
                SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault())
                    .format(this)
            }
        when (paymentMethod) {
            PaymentMethod.Card -> {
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
                response = saveCardBillsService.saveCardBills(
                    lang = (saveCardBillsParams ?: throw SdkException.noCardBillsParams).lang,
                    payeeId = (saveCardBillsParams ?: throw SdkException.noCardBillsParams).payeeId,
                    cardNumber = velvetecCard.cardNumber,
                    expDate = StringBuilder(velvetecCard.expirationDate).insert(2, '/').toString(),
                    cvv2 = velvetecCard.cvv2,
                    attributes1 = (saveCardBillsParams ?: throw SdkException.noCardBillsParams).attribute1,
                    contract_number = (saveCardBillsParams ?: throw SdkException.noCardBillsParams).contractNumber,
                    billNumber = (saveCardBillsParams ?: throw SdkException.noCardBillsParams).billNumber,
                )
            }
        }

        val bill = Bill(response)

        when {
            response.status == "PAYED" || response.status == "PREAUTH" -> {
                entryPaidBill(bill)
            }

            // 2D verification is needed
            response.errorCode == "12" && response.isVerifyFlag ||
                    (response.actionMPI.isNullOrBlank() && response.isVerifyFlag &&
                            response.errorCode == "-12345") -> {
                navigate2dSecure(response, bill)
            }

            // 3D verification is needed and there is a page to open
            (response.status == "CREATED" && response.isMpiFlag && response.postData.isNotBlank() ||
                    response.isVerifyFlag && !response.actionMPI.isNullOrBlank() &&
                    response.authCode == "335" && response.errorCode == "-12345") &&
                    response.actionMPI != null -> {
                navigate3dSecure(response, bill)
            }

            response.status == "CREATED" -> {
                val isWallet = paymentMethod == PaymentMethod.GPay
                _paymentResultEvents.emit(
                    value = PaymentResult.Success(
                        bill = bill,
                        isWallet = isWallet,
                    ) to false
                )
            }

            else -> {
                showError(SdkException.wrongPaymentResponse)
            }
        }
    }

    fun showError(err: SdkException) {
        handlerScope.launch {
            _paymentResultEvents.emit(PaymentResult.Failure(err) to returnToDetailsAfterError)
        }
    }

    fun entryPaidBill(bill: Bill) {
        handlerScope.launch {
            _paymentResultEvents.emit(
                PaymentResult.Success(
                    bill = bill,
                    isWallet = paymentMethod == PaymentMethod.GPay
                ) to showReceiptScreen
            )
        }
    }


    private suspend fun navigate3dSecure(response: ShopBillResponse, bill: Bill) {
        val billMapArg = Verify3dData(
            actionMPI = response.actionMPI,
            postData = response.postData,
            bill = bill
        )
        _navEventFlow.emit(NavigateCommand(destination = Verify3dRoute(billMapArg)))
    }

    private suspend fun navigate2dSecure(response: ShopBillResponse, bill: Bill) {
        val billMapArg = Verify2dData(
            bill = bill,
            md = response.md.orEmpty(),
            errorCode = response.errorCode,
            deferredPreAuth = params.preAuth.toYesNo()
        )
        _navEventFlow.emit(
            NavigateCommand(
                destination = Verify2dDestination(billMapArg)
            )
        )
    }
}
