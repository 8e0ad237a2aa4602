/*
 * Maps nullable error data to SdkException; an absent code or absent data becomes 0.
 */
package com.velvetec.ecomsdk.data.response

import com.velvetec.ecomsdk.data.error.SdkException

internal fun ErrorData?.toARException() = SdkException(this?.code?.toInt() ?: 0, this?.message)
