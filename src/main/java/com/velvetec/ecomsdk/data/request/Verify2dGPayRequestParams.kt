/*
 * Filled positionally by Verify2dGPayRequest; errorCode and preauthFlag may be null.
 */
package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.Serializable

@Serializable
data class Verify2dGPayRequestParams(
    val shopBillId: String,
    val code: String,
    val md: String,
    val errorCode: String?,
    val preauthFlag: String?,
)
