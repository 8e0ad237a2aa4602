/*
 * Holds a token transfer's payee, amount, card mask and token; only payeeId and billAmount reach
 * the base constructor, and the other base parameters keep their defaults.
 */
package com.velvetec.ecomsdk.data

class TokenTransferParams(
    override val payeeId: String,
    override val attribute2: String? = null,
    override val attribute3: String? = null,
    override val attribute4: String? = null,
    override val billAmount: Double,
    val cardMask: String,
    val token: String,
) : BasePaymentParams(
    payeeId = payeeId,
    billAmount = billAmount,
)
