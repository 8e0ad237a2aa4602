package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.Serializable

/**
 * @property cardPrefix перші 6-8 цифр картки (444433 для Google Pay), порожній - якщо картка ще невідома
 */
@Serializable
data class GetCommissionRequestParams(
    val payeeId: String,
    val amount: String,
    val currency: String,
    val cardPrefix: String,
)
