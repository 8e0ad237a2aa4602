package unnamed

import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.inner.Verify2dData
import com.velvetec.ecomsdk.data.request.PayShopBillByGoogleRequest
import com.velvetec.ecomsdk.data.request.Verify2dGPayRequest

class PaymentApiRepository(
    private val shopBillApi: ShopBillApi,
    private val verifyApi: VerifyApi
) : PaymentApi {

    override suspend fun payShopBillByGoogle(
        shopBillId: String?,
        data: BasePaymentParams,
        googleToken: String,
        vbvRu: String?
    ) = shopBillApi.payShopBill(
            PayShopBillByGoogleRequest(
                shopBillId,
                data,
                googleToken,
                vbvRu,
            )
        ).getOrThrow()

    override suspend fun verify2dGPay(
        shopBillId: String,
        data: Verify2dData
    ) = verifyApi.verify2dGPay(
            Verify2dGPayRequest(
                shopBillId = shopBillId,
                data = data
            )
        ).getOrThrow()
}
