/*
 * Holds the result of a single-bill payment as success, failure or cancellation, and dispatches it
 * to lambdas. It follows MassPayPaymentResult, with one Bill in place of a bill list. The flags
 * set by the constructor or companion factory decide which derived data is non-null and which
 * callback runs.
 */
package com.velvetec.ecomsdk.data.payment_result

import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.error.SdkException
import java.io.Serializable

class PaymentResult private constructor(
    val bill: Bill? = null,
    val paidWithGooglePay: Boolean = false,
    /**
     * Контент нижче - для роботи з протоколом обробки результату проведення платежу
     * */
    val code: Int? = null,
    val message: String? = null,
    val isSuccess: Boolean = false,
    val isCancel: Boolean = false,
) : Serializable {

    constructor() : this(bill = null, code = null, message = null, isSuccess = false, isCancel = true)

    constructor(code: Int, message: String?) : this(null, code = code, message = message, isSuccess = false)
    /**
     * Success form: isSuccess is true and code is null, so failureDataOrNull is null.
     */
    constructor(bill: Bill?, paidWithGooglePay: Boolean) : this(bill = bill, paidWithGooglePay = paidWithGooglePay, isSuccess = true)

    val isFailure = !isSuccess
    val successDataOrNull: SuccessResult? = if (isSuccess && bill != null) SuccessResult(bill, paidWithGooglePay) else null
    val failureDataOrNull: FailureResult? = if (!isSuccess && code != null) FailureResult(code, message) else null

    fun handleResult(
        onSuccess: (SuccessResult) -> SuccessResult,
        onFailure: (FailureResult) -> FailureResult,
    ) {
        when {
            // This overload has no cancel branch, so a cancelled result invokes nothing; the
            // values the lambdas return are discarded.
            !isCancel && isSuccess && bill != null -> onSuccess.invoke(SuccessResult(bill, paidWithGooglePay))
            !isCancel && !isSuccess -> onFailure.invoke(FailureResult(code!!, message))
        }
    }

    fun handleResult(
        onSuccess: (SuccessResult) -> Unit,
        onFailure: (FailureResult) -> Unit,
        onCancel: () -> Unit
    ) {
        when {
            // Checked first, so a cancelled result, whose isSuccess is false, never reaches the
            // failure branch.
            isCancel -> onCancel.invoke()
            isSuccess && bill != null -> onSuccess.invoke(SuccessResult(bill, paidWithGooglePay))
            !isSuccess && code != null -> onFailure.invoke(FailureResult(code, message))
        }
    }

    /**
     * Code outside this module cannot construct one; it receives a SuccessResult from a
     * PaymentResult.
     */
    class SuccessResult internal constructor(
        val bill: Bill,
        val paidWithGooglePay: Boolean,
    ) : Serializable

    class FailureResult(val code: Int, val message: String?) : Serializable

    companion object {
        fun Success(bill: Bill, paidWithGooglePay: Boolean) = PaymentResult(bill = bill, paidWithGooglePay = paidWithGooglePay)

        /**
         * The failure data copies the exception's code and message; for example, code 3 with a
         * null message yields FailureResult(3, null).
         */
        fun Failure(exception: SdkException) = PaymentResult(code = exception.code, message = exception.message)

    }
}
