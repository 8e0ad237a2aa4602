/*
 * Token, contract number and nullable credentials, mirroring the fields of PayBillsParams.
 */
package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.Serializable

@Serializable
data class MassPayCheckTokenParams(
    val token: String,
    val contractNumber: String,
    val credentials: String?,
)
