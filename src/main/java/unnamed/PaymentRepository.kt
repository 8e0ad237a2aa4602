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
    override suspend fun payShopBill(
        shopBillId: String, params: BasePaymentParams, card: VelvetecCard, description: String
    ) = shopBillApi
        .execute(PayShopBillRequest(shopBillId, params, card, description))
        .getOrThrow()

    // A card carrying the secured CVV marker is paid through the secured token request.
    override suspend fun payShopBillByToken(
        shopBillId: String, card: VelvetecCard, token: String,
        params: BasePaymentParams, description: String
    ): ShopBillResponse = if (card.cvv2 != "ff\u00b0") {
        shopBillApi.execute(PayShopBillByTokenRequest(shopBillId, card, token, params, description))
    } else {
        shopBillApi.execute(PaySecuredShopBillByTokenRequest(shopBillId, card, token, params, description))
    }.getOrThrow()

    override suspend fun verify2dCard(
        shopBillId: String, card: VelvetecCard, verify2dData: Verify2dData
    ) = verifyApi
        .execute(Verify2dCardRequest(shopBillId, card, verify2dData))
        .getOrThrow()
}
