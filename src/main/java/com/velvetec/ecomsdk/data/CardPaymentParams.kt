/*
 * Passes every constructor argument, in the same order, straight to BasePaymentParams. It adds
 * three Google Pay switches that are not constructor parameters; they start false and must be set
 * on the instance after construction.
 */
package com.velvetec.ecomsdk.data

import com.velvetec.ecomsdk.util.Constant.BillCurrency

/** Параметри оплати карткою (та Google Pay, якщо [googlePayEnabled]). */
class CardPaymentParams(
    payeeId: String,
    billNumber: String? = null,
    preAuth: Boolean = false,
    @BillCurrency billCurrency: String = BillCurrency.UAH,
    billAmount: Double,
    attribute1: String? = null,
    attribute2: String? = null,
    attribute3: String? = null,
    attribute4: String? = null,
    attribute5: String? = null,
    description: String? = null,
    emailAddress: String? = null,
) : BasePaymentParams(
    payeeId, billNumber, preAuth, billCurrency, billAmount,
    attribute1, attribute2, attribute3, attribute4, attribute5, description, emailAddress
) {
    var googlePayEnabled: Boolean = false
    var onlyGooglePay: Boolean = false
    var testEnvironment: Boolean = false

    /**
     * The base string closes the parenthesis opened here, giving for example
     * CardPaymentParams(googlePayEnabled=true, onlyGooglePay=false, payeeId=...,
     * description=null).
     */
    override fun toString(): String {
        return "CardPaymentParams(googlePayEnabled=$googlePayEnabled, onlyGooglePay=$onlyGooglePay, ${super.toString()}"
    }
}
