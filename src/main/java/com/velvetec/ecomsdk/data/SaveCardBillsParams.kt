/*
 * Serializable bundle for saving a card against a contract's bills; unlike the payment params it
 * carries no amount or currency, and lang defaults to Language.UK.
 */
package com.velvetec.ecomsdk.data

import com.velvetec.ecomsdk.util.Constant.Language
import java.io.Serializable

/** Параметри збереження картки для оплати рахунків контракту [contractNumber]. */
class SaveCardBillsParams(
    val payeeId: String,
    val contractNumber: String,
    val billNumber: String? = null,
    val attribute1: String? = null,
    @Language val lang: String = Language.UK,
) : Serializable {
    override fun toString(): String {
        return "SaveCardBillsParams(payeeId=$payeeId, contractNumber=$contractNumber, billNumber=$billNumber," +
                " attribute1=$attribute1, lang=$lang)"
    }
}
