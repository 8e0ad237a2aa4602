/*
 * Defines the SDK error type: a serializable Throwable carrying a numeric code and a message, plus
 * shared preset instances with code 0 for missing parameters, screen data and payment status.
 */
package com.velvetec.ecomsdk.data.error

import kotlinx.serialization.Serializable

@Serializable
class SdkException(val code: Int, override val message: String?) : Throwable(message = message) {
    companion object {
        val NoPayBillsParams = SdkException(0, "PayBillsParams are null")
        val NoCardBillsParams = SdkException(0, "cardBillsParams are null")
        val NoPaymentParams = SdkException(0, "paymentParams are null")
        val NoScreenData = SdkException(0, "could not get screen data")
        val WrongPaymentResponse = SdkException(0, "Illegal payment response status")
    }
}
