/*
 * Wraps the outcome of a mass payment as one of three states (success with bills, failure with a
 * code and message, or cancellation) and routes it to handler callbacks. The constructor or
 * companion factory that is called fixes the flags. The derived fields and both handleResult
 * overloads then read those same flags, and the three-handler overload tests isCancel before
 * isSuccess.
 */
package com.velvetec.ecomsdk.data.mass_payment_result

import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.response.MassPayBillResponse
import java.io.Serializable

class MassPayPaymentResult private constructor(
    val bills: ArrayList<MassPayBillResponse>?,
    val paidWithGooglePay: Boolean = false,
    /**
     * Контент нижче - для роботи з протоколом обробки результату проведення платежу
     * */
    val code: Int? = null,
    val message: String? = null,
    val isSuccess: Boolean = false,
    val isCancel: Boolean = false
) : Serializable {

    /**
     * The no-argument form marks a cancellation: isSuccess stays false and code stays null, so
     * failureDataOrNull is also null.
     */
    constructor() : this(bills = null, code = null, message = null, isSuccess = false, isCancel = true)

    constructor(code: Int, message: String?) : this(null, code = code, message = message, isSuccess = false)
    constructor(
        bills: ArrayList<MassPayBillResponse>?,
        paidWithGooglePay: Boolean
    ) : this(bills = bills, paidWithGooglePay = paidWithGooglePay, isSuccess = true)

    val isFailure = !isSuccess
    /**
     * This stays null whenever bills is null, even if isSuccess is true.
     */
    val successDataOrNull: SuccessResult? = if (isSuccess && bills != null) SuccessResult(bills, paidWithGooglePay) else null
    val failureDataOrNull: FailureResult? = if (!isSuccess && code != null) FailureResult(code, message) else null

    fun handleResult(
        successHandler: MassPayPaymentResultHandler.Success,
        failureHandler: MassPayPaymentResultHandler.Failure,
    ) {
        when {
            // Without a cancel handler, a cancelled result reaches neither handler, and a success
            // whose bills is null is dropped.
            !isCancel && isSuccess && bills != null -> successHandler.onSuccess(SuccessResult(bills, paidWithGooglePay))
            !isCancel && !isSuccess -> failureHandler.onFailure(FailureResult(code!!, message))
        }
    }

    fun handleResult(
        successHandler: MassPayPaymentResultHandler.Success,
        failureHandler: MassPayPaymentResultHandler.Failure,
        cancelHandler: MassPayPaymentResultHandler.Cancel
    ) {
        when {
            // Cancel is tested first because a cancelled result also has isSuccess set to false.
            isCancel -> cancelHandler.onCancel()
            isSuccess && bills != null -> successHandler.onSuccess(SuccessResult(bills, paidWithGooglePay))
            !isSuccess && code != null -> failureHandler.onFailure(FailureResult(code, message))
        }
    }

    class SuccessResult internal constructor(
        val bills: ArrayList<MassPayBillResponse>?,
        val paidWithGooglePay: Boolean,
    ) : Serializable

    class FailureResult(val code: Int, val message: String?) : Serializable

    companion object {
        fun Success(bills: ArrayList<MassPayBillResponse>?, paidWithGooglePay: Boolean) =
            MassPayPaymentResult(bills = bills, paidWithGooglePay = paidWithGooglePay)

        /**
         * The exception's code and message become the failure data; for example, code 3 gives a
         * failureDataOrNull with code 3.
         */
        fun Failure(exception: SdkException) = MassPayPaymentResult(code = exception.code, message = exception.message)

    }
}
