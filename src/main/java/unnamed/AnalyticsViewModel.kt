/*
 * Sends analytics events for button clicks, screen views and payment results through
 * analyticsService, each tagged with paymentSession and the payee id from the payment parameters
 * saved under "PAYMENT_DATA". The track methods send nothing until paymentSession is assigned, so
 * callers must set it first. Once it is set, missing payment parameters make tracking throw
 * SdkException.NoPaymentParams instead.
 */
package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.payment_result.PaymentResult

internal class AnalyticsViewModel(
    private val analyticsService: AnalyticsService,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Read once at construction and null if nothing was saved under the key.
     */
    private val paymentParams = savedStateHandle.get<BasePaymentParams>("PAYMENT_DATA")

    var paymentSession: AnalyticsScreen? = null

    /**
     * Evaluated on each access, so every track call made with a session set but no saved
     * parameters throws.
     */
    private val getPaymentParams
        get() = paymentParams ?: throw SdkException.NoPaymentParams

    fun trackButtonClick(buttonName: PaymentEvent) {
        paymentSession?.let {
            analyticsService.track(
                ButtonClickEvent(
                    event = buttonName,
                    type = it,
                    payeeId = getPaymentParams.payeeId,
                ),
            )
        }
    }

    fun trackPaymentResult(paymentResult: PaymentResult) {
        paymentSession?.let {
            // Without a bill the event falls back to an empty payee name and bill id, the amount
            // from the payment parameters and status "REJECTED"; a null code becomes 0 and a null
            // message empty, so a result with no bill and no code records REJECTED with errorCode
            // 0.
            analyticsService.track(
                PaymentResultAnalytics(
                    feature = it,
                    payeeId = getPaymentParams.payeeId,
                    payeeName = paymentResult.bill?.payeeName ?: "",
                    billAmount = paymentResult.bill?.billAmount ?: getPaymentParams.billAmount,
                    billStatus = paymentResult.bill?.status ?: "REJECTED",
                    billId = paymentResult.bill?.billId ?: "",
                    paidWithGooglePay = paymentResult.paidWithGooglePay,
                    errorCode = paymentResult.code ?: 0,
                    errorMessage = paymentResult.message ?: "",
                ),
            )
        }
    }

    fun trackScreen(screenName: PaymentType) {
        paymentSession?.let {
            // Also records the bill amount, taken from the saved parameters rather than a result.
            analyticsService.track(
                ScreenViewEvent(
                    event = screenName,
                    type = it,
                    payeeId = getPaymentParams.payeeId,
                    amount = getPaymentParams.billAmount,
                ),
            )
        }
    }
}
