package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.Serializable

/** Оплата рахунків [bills] токеном (з [cvv2]) або Google Pay ([gPayToken]). */
@Serializable
data class MassPayPayBillsParams(
    val bills: ArrayList<Bill>,
    val token: String?,
    val cvv2: String?,
    val gPayToken: String?,
    val credentials: String?,
)
