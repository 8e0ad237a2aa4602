package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.Serializable

/** Рахунок масової оплати; [billAmount] - сума з крапкою, напр. "100.50". */
@Serializable
data class Bill(
    val id: String,
    var billAmount: String,
) : java.io.Serializable
