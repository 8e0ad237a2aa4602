package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.Serializable

/** Обгортка параметрів JSON-RPC запиту: `"params": {"params": ...}`. */
@Serializable
class Params<T>(val params: T)
