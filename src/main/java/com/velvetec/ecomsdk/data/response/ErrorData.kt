/*
 * Optional error code and message; either defaults to null when it is missing from the JSON.
 */
package com.velvetec.ecomsdk.data.response

import kotlinx.serialization.Serializable

@Serializable
data class ErrorData(
    val code: Int? = null,
    val message: String? = null,
)
