/*
 * Single-method callback types, each usable as a Kotlin lambda, that
 * MassPayPaymentResult.handleResult calls on success, failure or cancellation.
 */
package com.velvetec.ecomsdk.data.mass_payment_result

interface MassPayPaymentResultHandler {
    fun interface Success {
        fun onSuccess(data: MassPayPaymentResult.SuccessResult)
    }

    fun interface Failure {
        fun onFailure(data: MassPayPaymentResult.FailureResult)
    }

    fun interface Cancel {
        fun onCancel()
    }
}
