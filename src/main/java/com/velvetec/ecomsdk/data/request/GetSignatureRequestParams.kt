package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.Serializable

/**
 * Дані, які підписує шлюз; підпис потім передається у запиті оплати.
 *
 * @property merchantLogin ID отримувача платежу
 * @property login номер рахунку
 * @property billTime час рахунку
 * @property approveAmount сума рахунку
 */
@Serializable
data class GetSignatureRequestParams(
    val merchantLogin: String,
    val login: String?,
    val billTime: String,
    val approveAmount: String,
)
