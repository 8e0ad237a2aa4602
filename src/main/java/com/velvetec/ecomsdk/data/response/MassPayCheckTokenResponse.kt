/*
 * Serializable record of a checked token's card mask, expiry date and contract number.
 */
package com.velvetec.ecomsdk.data.response

import kotlinx.serialization.Serializable

@Serializable
internal data class MassPayCheckTokenResponse(
    val cardMask: String,
    val expirationDate: String,
    val contractNumber: String,
)
