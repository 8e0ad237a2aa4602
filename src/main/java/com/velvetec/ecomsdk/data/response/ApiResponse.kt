/*
 * Generic response envelope: getOrThrow yields result, or throws an exception built from error.
 */
package com.velvetec.ecomsdk.data.response

import kotlinx.serialization.Serializable

@Serializable
data class ApiResponse<T>(
    val id: String = "",
    val result: T? = null,
    val error: ErrorData? = null
) {
    fun getOrThrow(): T {
        return result ?: throw error.toException()
    }
}
