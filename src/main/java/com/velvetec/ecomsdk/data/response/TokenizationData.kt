/*
 * Decoded tokenization reply whose token field has no default, so it is required.
 */
package com.velvetec.ecomsdk.data.response

import kotlinx.serialization.Serializable

@Serializable
class TokenizationData(
    val token: String
)
