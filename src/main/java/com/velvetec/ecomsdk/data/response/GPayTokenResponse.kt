package com.velvetec.ecomsdk.data.response

import kotlinx.serialization.Serializable

/** Дані оплати Google Pay (PaymentData.toJson()): потрібен лише токен. */
@Serializable
class GPayTokenResponse(val paymentMethodData: PaymentMethodData) {
    @Serializable
    class PaymentMethodData(val tokenizationData: TokenizationData)
}
