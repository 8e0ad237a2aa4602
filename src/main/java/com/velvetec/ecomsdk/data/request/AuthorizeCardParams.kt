package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.Serializable

/**
 * Данные, необходимые для выполнения запроса на авторизацию карты клиента.
 *
 * @property payeeId ID получателя платежа
 * @property cardNumber Номер карты клиента
 * @property expirationDate Срок действия карты
 * @property accountId (опционально) Идентификатор аккаунта клиента
 * @property cvv2 CVV2 код карты клиента
 * @property contractNumber Номер контракта
 * @property billNumber Номер счёта
 * @property billTime Время счёта
 * @property signature Подпись
 * @property recipientEmail (опционально) E-mail получателя
 */
@Serializable
data class AuthorizeCardParams(
    val payeeId: String,
    val cardNumber: String,
    val expirationDate: String,
    val accountId: String?,
    val cvv2: String,
    val contractNumber: String,
    val billNumber: String,
    val billTime: String,
    val signature: String,
    val recipientEmail: String?
)
