/*
 * Kotlinx-serializable record of a nullable order and card number, an amount, a commission and a
 * currency.
 */
package com.velvetec.ecomsdk.data.inner

import kotlinx.serialization.Serializable

@Serializable
data class CommissionScreenData(
    val orderNumber: String?,
    val cardNumber: String?,
    val amount: Double,
    val commission: Double,
    val currency: String
)
