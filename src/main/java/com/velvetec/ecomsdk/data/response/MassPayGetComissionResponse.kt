/*
 * Serializable record holding an amount, a commission, a list of payee entries and a total
 * commission text.
 */
package com.velvetec.ecomsdk.data.response

import kotlinx.serialization.Serializable

@Serializable
internal data class MassPayGetComissionResponse(
    val amount: Double,
    val commission: Double,
    val payeeData: List<PayeeData>,
    val totalCommissionText: String,
)
