/*
 * Holds the inputs for a payment made with a stored card token, on top of the shared fields of
 * BasePaymentParams. Every other constructor ends up in the thirteen-argument one, which passes
 * the fields to the base constructor and also stores them in this class's overriding properties.
 * Constructors that take the Google Pay flags set them only after that.
 */
package com.velvetec.ecomsdk.data

import com.velvetec.ecomsdk.util.Constant.BillCurrency

class TokenPaymentParams: BasePaymentParams {

    override val payeeId: String
    override val billNumber: String?
    override val preAuth: Boolean
    override val billCurrency: String
    override val attribute1: String?
    override val attribute2: String?
    override val attribute3: String?
    override val attribute4: String?
    override val attribute5: String?
    override val billAmount: Double
    val cardMask: String
    val token: String
    override val description: String?

    var googlePayEnabled: Boolean = false
    /**
     * These flags stay false unless the four-argument transfer constructor or the fifteen-argument
     * constructor is used, and both of those also set googlePayEnabled to true.
     */
    var onlyGooglePay: Boolean = false
    var testEnvironment: Boolean = false

    /**
     * Values are copied from tokenTransferParams by position, and recipientCard fills the
     * thirteenth slot, which is description, so the recipient card is stored as the description.
     */
    constructor(tokenTransferParams: TokenTransferParams, recipientCard: String) : this(
        tokenTransferParams.payeeId,
        tokenTransferParams.billNumber,
        tokenTransferParams.preAuth,
        tokenTransferParams.billCurrency,
        tokenTransferParams.attribute1,
        tokenTransferParams.attribute2,
        tokenTransferParams.attribute3,
        tokenTransferParams.attribute4,
        tokenTransferParams.attribute5,
        tokenTransferParams.billAmount,
        tokenTransferParams.cardMask,
        tokenTransferParams.token,
        recipientCard
    ) {}

    /**
     * Runs the two-argument constructor first, so the transfer data is in place before the Google
     * Pay flags are written.
     */
    constructor(
        tokenTransferParams: TokenTransferParams,
        recipientCard: String,
        onlyGooglePay: Boolean,
        testEnvironment: Boolean
    ) : this(tokenTransferParams, recipientCard) {
        googlePayEnabled = true
        this.onlyGooglePay = onlyGooglePay
        this.testEnvironment = testEnvironment
    }

    /**
     * Unlike the thirteen-argument form, billNumber is non-null here and both Google Pay flags are
     * required.
     */
    constructor(
        payeeId: String,
        billNumber: String,
        preAuth: Boolean,
        @BillCurrency billCurrency: String,
        attribute1: String? = null,
        attribute2: String? = null,
        attribute3: String? = null,
        attribute4: String? = null,
        attribute5: String? = null,
        billAmount: Double,
        cardMask: String,
        token: String,
        description: String? = null,
        onlyGooglePay: Boolean,
        testEnvironment: Boolean
    ) : this(
        payeeId,
        billNumber,
        preAuth,
        billCurrency,
        attribute1,
        attribute2,
        attribute3,
        attribute4,
        attribute5,
        billAmount,
        cardMask,
        token,
        description
    ) {
        googlePayEnabled = true
        this.onlyGooglePay = onlyGooglePay
        this.testEnvironment = testEnvironment
    }

    /**
     * Only this constructor calls super, so it must assign every overriding val itself; the base
     * constructor takes billAmount right after billCurrency, a different order from this parameter
     * list.
     */
    constructor(
        payeeId: String,
        billNumber: String? = null,
        preAuth: Boolean,
        @BillCurrency billCurrency: String,
        attribute1: String? = null,
        attribute2: String? = null,
        attribute3: String? = null,
        attribute4: String? = null,
        attribute5: String? = null,
        billAmount: Double,
        cardMask: String,
        token: String,
        description: String? = null
    ) : super(
        payeeId, billNumber, preAuth, billCurrency, billAmount,
        attribute1, attribute2, attribute3, attribute4, attribute5, description
    ) {
        this.payeeId = payeeId
        this.billNumber = billNumber
        this.preAuth = preAuth
        this.billCurrency = billCurrency
        this.attribute1 = attribute1
        this.attribute2 = attribute2
        this.attribute3 = attribute3
        this.attribute4 = attribute4
        this.attribute5 = attribute5
        this.billAmount = billAmount
        this.cardMask = cardMask
        this.token = token
        this.description = description
    }

    /**
     * Puts cardMask and token before the base class's string.
     */
    override fun toString(): String {
        return "TokenPaymentParams(cardMask=$cardMask, token=$token, ${super.toString()}"
    }
}
