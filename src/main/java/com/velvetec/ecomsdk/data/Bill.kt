package com.velvetec.ecomsdk.data

import com.velvetec.ecomsdk.data.response.ShopBillResponse
import kotlinx.serialization.Serializable

/**
 * Рахунок, створений шлюзом: результат платежу.
 *
 * @property status PAYED, PREAUTH або CREATED
 * @property token (після збереження картки) токен картки
 */
@Serializable
data class Bill(
    val billId: String,
    val status: String,
    val payeeName: String,
    val billAmount: Double,
    val cardMask: String? = null,
    val token: String? = null,
) : java.io.Serializable {
    constructor(response: ShopBillResponse) : this(
        response.shopBillId, response.status, response.payeeName, response.billAmount,
        response.cardMask, response.token
    )
}
