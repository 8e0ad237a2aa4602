/*
 * Always builds a pre-authorisation: preAuth is fixed to true. Only payee, bill number, amount,
 * currency, description and e-mail are passed on, so the five attributes stay null.
 */
package com.velvetec.ecomsdk.data

import com.velvetec.ecomsdk.util.Constant.BillCurrency

/**
 * Параметри збереження картки (передавторизація на [billAmount]).
 *
 * @property description передається як номер контракту
 */
class SaveCardParams(
    payeeId: String,
    billAmount: Double,
    billNumber: String? = null,
    description: String? = null,
    emailAddress: String? = null,
    @BillCurrency billCurrency: String = BillCurrency.UAH,
) : BasePaymentParams(
    payeeId = payeeId,
    billNumber = billNumber,
    preAuth = true,
    billCurrency = billCurrency,
    billAmount = billAmount,
    description = description,
    emailAddress = emailAddress,
) {
    /**
     * Yields SaveCardParams(payeeId=..., preAuth=true, ..., description=...), with the closing
     * parenthesis supplied by the base string.
     */
    override fun toString(): String {
        return "SaveCardParams(${super.toString()}"
    }
}
