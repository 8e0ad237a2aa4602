/*
 * Wraps token payment parameters with two screen-flow flags, both true unless the caller turns
 * them off, and toString prints all three fields.
 */
package com.velvetec.ecomsdk.data.contract_params

import com.velvetec.ecomsdk.data.TokenPaymentParams

class TokenPaymentContractParams(
    val paymentParams: TokenPaymentParams,
    val showReceiptScreen: Boolean = true,
    val returnToDetailsAfterErrorEnabled: Boolean = true
) {
    override fun toString(): String {
        return "TokenPaymentContractParams(paymentParams=$paymentParams," +
                " showReceiptScreen=$showReceiptScreen," +
                " returnToDetailsAfterErrorEnabled=$returnToDetailsAfterErrorEnabled)"
    }
}
