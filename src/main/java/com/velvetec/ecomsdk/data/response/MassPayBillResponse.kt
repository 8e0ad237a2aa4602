package com.velvetec.ecomsdk.data.response

import kotlinx.serialization.Serializable

/**
 * Результат оплати одного рахунку масової оплати.
 *
 * @property status PAYED або REJECTED; для відхиленого - [errorMessage]
 */
@Serializable
data class MassPayBillResponse(
    val id: String,
    val billAmount: String,
    val status: String,
    val shopBillId: String? = null,
    var errorMessage: String? = null,
) : java.io.Serializable
