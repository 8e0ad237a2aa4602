/*
 * Wraps token transfer parameters with two screen-flow flags, both true unless the caller turns
 * them off, and toString prints all three fields.
 */
package com.velvetec.ecomsdk.data.contract_params

import com.velvetec.ecomsdk.data.TokenTransferParams

class TokenTransferContractParams(
    val transferParams: TokenTransferParams,
    val showReceiptScreen: Boolean = true,
    val returnToDetailsAfterErrorEnabled: Boolean = true
) {
    override fun toString(): String {
        return "TokenTransferContractParams(transferParams=$transferParams," +
                " showReceiptScreen=$showReceiptScreen," +
                " returnToDetailsAfterErrorEnabled=$returnToDetailsAfterErrorEnabled)"
    }
}
