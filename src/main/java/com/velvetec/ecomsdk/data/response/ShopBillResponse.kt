package com.velvetec.ecomsdk.data.response

import kotlinx.serialization.Serializable

/**
 * Рахунок у відповіді шлюзу.
 *
 * @property status PAYED, PREAUTH, CREATED (очікує 2-D / 3-D перевірки) або REJECTED
 * @property isVerifyFlag потрібна 2-D перевірка (код з SMS); [md] - її ідентифікатор
 * @property isMpiFlag потрібна 3-D Secure перевірка: форму [postData] відправляють на сторінку [actionMPI]
 * @property token (після збереження картки) токен картки
 */
@Serializable
data class ShopBillResponse(
    val shopBillId: String = "",
    val status: String = "",
    val payeeName: String = "",
    val billAmount: Double = 0.0,
    val errorCode: String? = null,
    val authCode: String? = null,
    val isVerifyFlag: Boolean = false,
    val isMpiFlag: Boolean = false,
    val actionMPI: String? = null,
    val postData: String = "",
    val md: String? = null,
    val cardMask: String? = null,
    val token: String? = null,
)
