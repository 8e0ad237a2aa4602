/*
 * Response envelope carrying either a list result or error data.
 */
package com.velvetec.ecomsdk.data.response

import java.util.ArrayList

import kotlinx.serialization.Serializable

@Serializable
internal data class ApiMassPayPayResponse<T>(
    val id: String = "",
    val result: ArrayList<T>? = null,
    val error: ErrorData? = null
) {
    fun getOrThrowAR(): ArrayList<T> {
        // A null result throws, even without error data.
        return result ?: throw error.toARException()
    }
}
