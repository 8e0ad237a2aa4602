/*
 * Decoded receipt reply; missing fields fall back to false and empty id.
 */
package com.velvetec.ecomsdk.data.response

import kotlinx.serialization.Serializable

@Serializable
class ReceiptResponse(
    val result: Boolean = false,
    val id: String = "",
)
