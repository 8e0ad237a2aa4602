package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.Serializable

/** Збереження картки для оплати рахунків контракту; без підпису. */
@Serializable
data class AuthorizeCardBillsParams(
    val lang: String,
    val payeeId: String,
    val cardNumber: String,
    val expirationDate: String,
    val cvv2: String,
    val attribute1: String?,
    val contractNumber: String,
    val billNumber: String?,
)
