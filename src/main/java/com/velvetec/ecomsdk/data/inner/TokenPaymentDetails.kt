/*
 * Groups the sender card, receiver card number, amount and token into one immutable value.
 */
package com.velvetec.ecomsdk.data.inner

import com.velvetec.ecomsdk.data.VelvetecCard

data class TokenPaymentDetails(
    val senderCard: VelvetecCard,
    val receiverCardNumber: String,
    val amount: Double,
    val token: String
)
