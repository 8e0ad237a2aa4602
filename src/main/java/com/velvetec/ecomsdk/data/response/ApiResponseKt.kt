/*
 * Converts nullable error data to SdkException, defaulting absent codes to 0.
 */
package com.velvetec.ecomsdk.data.response

import com.velvetec.ecomsdk.data.error.SdkException

internal fun ErrorData?.toException() = SdkException(this?.code?.toInt() ?: 0, this?.message)
