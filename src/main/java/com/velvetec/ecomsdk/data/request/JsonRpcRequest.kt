/*
 * Every request class here wraps one Params of its own parameter type and passes the JSON-RPC
 * method name to the base, which supplies the protocol version and a fresh id. The secondary
 * constructors flatten BasePaymentParams, VelvetecCard or Verify2dData into those parameter types.
 * Amounts go through formatAmount and preAuth through toYesNo, so both reach the gateway as
 * strings. The two token requests share tokenParams, and the Google Pay request parses its token
 * as JSON where it can.
 */
package com.velvetec.ecomsdk.data.request

import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.VelvetecCard
import com.velvetec.ecomsdk.data.inner.Verify2dData
import java.util.UUID
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import unnamed.formatAmount
import unnamed.toYesNo

/** Запит JSON-RPC 2.0 до шлюзу: метод [method], параметри - у `params.params`. */
@Serializable
abstract class JsonRpcRequest(val method: String) {
    /**
     * Fixed protocol version carried by every request; subclasses cannot change it.
     */
    val jsonrpc: String = "2.0"
    /**
     * A new random UUID for each request object, so two requests built from identical params still
     * get different ids; under JSON-RPC 2.0 the reply carries the same id back.
     */
    val id: String = UUID.randomUUID().toString()
}

/**
 * No convenience constructor: callers build the Params themselves, as they do for the signature,
 * card authorisation and mass-pay requests below.
 */
@Serializable
class GetCommissionRequest(val params: Params<GetCommissionRequestParams>) : JsonRpcRequest("getCommission")

@Serializable
class GetSignatureRequest(val params: Params<GetSignatureRequestParams>) : JsonRpcRequest("getSignature")

@Serializable
class PayShopBillRequest(val params: Params<PayShopBillRequestParams>) : JsonRpcRequest("payShopBill") {
    /**
     * The positional order must match PayShopBillRequestParams. The full card number, expiry and
     * CVV2 are sent and the e-mail goes as recipientEmail; unlike the token requests, no
     * description is included.
     */
    constructor(billTime: String, data: BasePaymentParams, card: VelvetecCard, signature: String) : this(
        Params(
            PayShopBillRequestParams(
                data.payeeId, card.cardNumber, card.expirationDate, card.cvv2, formatAmount(data.billAmount),
                data.attribute1, data.attribute2, data.attribute3, data.attribute4, data.attribute5,
                data.billNumber, billTime, data.billCurrency, signature, data.preAuth.toYesNo(),
                recipientEmail = data.emailAddress,
            )
        )
    )
}

@Serializable
class PayShopBillByTokenRequest(val params: Params<PayShopBillByTokenRequestParams>) : JsonRpcRequest("payShopBillByToken") {
    /**
     * Of the card, only cvv2 is used; the token stands in for the number and expiry.
     */
    constructor(billTime: String, card: VelvetecCard, token: String, data: BasePaymentParams, signature: String) :
            this(tokenParams(billTime, card, token, data, signature))
}

/** Оплата токеном без CVV2 (картку підтверджено відбитком пальця). */
@Serializable
class PaySecuredShopBillByTokenRequest(val params: Params<PayShopBillByTokenRequestParams>) :
    JsonRpcRequest("paySecuredShopBillByToken") {
    /**
     * Built through the same tokenParams, so the payload equals that of PayShopBillByTokenRequest
     * field for field, cvv2 included; only the method name differs.
     */
    constructor(billTime: String, card: VelvetecCard, token: String, data: BasePaymentParams, signature: String) :
            this(tokenParams(billTime, card, token, data, signature))
}

/**
 * Arguments are positional and many are Strings, so reordering the fields of
 * PayShopBillByTokenRequestParams would silently swap values. The description is passed through;
 * for a transfer built by BasePaymentParams.copy, it holds the receiver card number.
 */
private fun tokenParams(billTime: String, card: VelvetecCard, token: String, data: BasePaymentParams, signature: String) =
    Params(
        PayShopBillByTokenRequestParams(
            data.payeeId, token, card.cvv2, formatAmount(data.billAmount),
            data.attribute1, data.attribute2, data.attribute3, data.attribute4, data.attribute5,
            data.billNumber, billTime, data.billCurrency, signature, data.preAuth.toYesNo(),
            data.description, data.emailAddress,
        )
    )

@Serializable
class PayShopBillByGoogleRequest(val params: Params<PayShopBillByGoogleRequestParams>) : JsonRpcRequest("payShopBillByGoogle") {
    // No card, description or e-mail is sent. A token such as {"a":1} is embedded as a JSON object
    // rather than a quoted string, while text that fails to parse falls back to a plain string.
    constructor(billTime: String, data: BasePaymentParams, googleToken: String, signature: String) : this(
        Params(
            PayShopBillByGoogleRequestParams(
                data.payeeId, gPayToken(googleToken), formatAmount(data.billAmount),
                data.attribute1, data.attribute2, data.attribute3, data.attribute4, data.attribute5,
                data.billNumber, billTime, data.billCurrency, signature, data.preAuth.toYesNo(),
            )
        )
    )
}

// the token Google Pay issues is itself JSON
private fun gPayToken(token: String) = runCatching { Json.parseToJsonElement(token) }.getOrElse { JsonPrimitive(token) }

@Serializable
class Verify2dCardRequest(val params: Params<Verify2dCardRequestParams>) : JsonRpcRequest("verify2dCard") {
    /**
     * The bill id fills the first two parameter slots. The card is sent again together with the
     * code, and token is set to null explicitly.
     */
    constructor(shopBillId: String, card: VelvetecCard, verify2dData: Verify2dData, code: String) : this(
        Params(
            Verify2dCardRequestParams(
                shopBillId, shopBillId, code, verify2dData.md, card.cardNumber, card.expirationDate,
                cvv2 = card.cvv2, errorCode = verify2dData.errorCode, token = null, preauthFlag = verify2dData.preauthFlag,
            )
        )
    )
}

@Serializable
class Verify2dGPayRequest(val params: Params<Verify2dGPayRequestParams>) : JsonRpcRequest("verify2dGPay") {
    /**
     * The same confirmation as verify2dCard but without any card data: bill id, code, md,
     * errorCode and preauthFlag, in the order of Verify2dGPayRequestParams.
     */
    constructor(shopBillId: String, data: Verify2dData, code: String) :
            this(Params(Verify2dGPayRequestParams(shopBillId, code, data.md, data.errorCode, data.preauthFlag)))
}

@Serializable
class AuthorizeCardRequest(val params: Params<AuthorizeCardParams>) : JsonRpcRequest("authorizeCard")

@Serializable
class AuthorizeCardBillsRequest(val params: Params<AuthorizeCardBillsParams>) : JsonRpcRequest("authorizeCardBills")

@Serializable
class MassPayCheckTokenRequest(val params: Params<MassPayCheckTokenParams>) : JsonRpcRequest("massPayCheckToken")

@Serializable
class MassPayPayBillsRequest(val params: Params<MassPayPayBillsParams>) : JsonRpcRequest("massPayPayBills")
