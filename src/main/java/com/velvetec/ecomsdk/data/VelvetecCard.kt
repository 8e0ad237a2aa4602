package com.velvetec.ecomsdk.data

import java.io.Serializable

/** Картка платника; [expirationDate] у форматі MMYY. */
data class VelvetecCard(
    val cardNumber: String,
    val expirationDate: String,
    val cvv2: String,
) : Serializable {
    override fun toString() = "VelvetecCard(cardNumber=${cardNumber.takeLast(4)})"
}
