/*
 * Converts any Throwable to an SdkException, wrapping other errors with code -1.
 */
@file:JvmName("SdkExceptionKt")

package com.velvetec.ecomsdk.data.error

fun Throwable.toSdkException() = this as? SdkException ?: SdkException(-1, message)
