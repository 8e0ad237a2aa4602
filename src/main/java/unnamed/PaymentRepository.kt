/*
 * Sends card payment and 2D verification requests through two injected APIs and returns their
 * responses. Each method builds one request object from its arguments, runs it on the matching
 * API, and unwraps the outcome with getOrThrow instead of returning a wrapped result.
 */
package unnamed

import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.VelvetecCard
import com.velvetec.ecomsdk.data.inner.Verify2dData
import com.velvetec.ecomsdk.data.request.PaySecuredShopBillByTokenRequest
import com.velvetec.ecomsdk.data.request.PayShopBillByTokenRequest
import com.velvetec.ecomsdk.data.request.PayShopBillRequest
import com.velvetec.ecomsdk.data.request.Verify2dCardRequest
import com.velvetec.ecomsdk.data.response.ShopBillResponse

class PaymentRepository(
    private val shopBillApi: ShopBillApi,
    private val verifyApi: VerifyApi
): CardPaymentService {
    /**
     * Plain card payment, with the arguments placed into the request in the order they are
     * received.
     */
    override suspend fun payShopBill(
        paymentInfo: String, paymentParams: BasePaymentParams, velvetecCard: VelvetecCard, signature: String
    ) = shopBillApi
        .execute(PayShopBillRequest(paymentInfo, paymentParams, velvetecCard, signature))
        .getOrThrow()

    // A card carrying the secured CVV marker is paid through the secured token request.
    override suspend fun payShopBillByToken(
        paymentInfo: String, velvetecCard: VelvetecCard, velvetecToken: String,
        paymentParams: BasePaymentParams, signature: String
    ): ShopBillResponse = if (velvetecCard.cvv2 != "ff\u00b0") {
        // Both branches pass identical arguments, so only the request type differs, and getOrThrow
        // applies to whichever result is produced.
        shopBillApi.execute(PayShopBillByTokenRequest(paymentInfo, velvetecCard, velvetecToken, paymentParams, signature))
    } else {
        shopBillApi.execute(PaySecuredShopBillByTokenRequest(paymentInfo, velvetecCard, velvetecToken, paymentParams, signature))
    }.getOrThrow()

    /**
     * Uses verifyApi rather than shopBillApi, so it shares no state with the payment calls.
     */
    override suspend fun verify2dCard(
        shopBillId: String, card: VelvetecCard, verify2dData: Verify2dData, code: String
    ) = verifyApi
        .execute(Verify2dCardRequest(shopBillId, card, verify2dData, code))
        .getOrThrow()
}
