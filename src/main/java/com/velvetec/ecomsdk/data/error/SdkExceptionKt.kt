@file:JvmName("SdkExceptionKt")

package com.velvetec.ecomsdk.data.error

fun Throwable.toSdkException() = SdkException(-1, message)
