/*
 * Internal serializable record of a payee's id, name and commission as a Double.
 */
package com.velvetec.ecomsdk.data.response

import kotlinx.serialization.Serializable

@Serializable
internal data class PayeeData(
    val payeeId: String,
    val payeeName: String,
    val commission: Double,
)
