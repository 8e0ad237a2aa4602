/*
 * Bill amount and commission returned for getCommission, both as Double.
 */
package com.velvetec.ecomsdk.data.response

import kotlinx.serialization.Serializable

@Serializable
data class CommissionResponse(
    val billAmountUAH: Double,
    val commissionUAH: Double,
)
