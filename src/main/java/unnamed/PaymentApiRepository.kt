/*
 * Implements the Google-payment service by wrapping each call's arguments in a request object,
 * sending it through the matching API, and returning the result of getOrThrow on the response.
 */
package unnamed

import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.inner.Verify2dData
import com.velvetec.ecomsdk.data.request.PayShopBillByGoogleRequest
import com.velvetec.ecomsdk.data.request.Verify2dGPayRequest

class PaymentApiRepository(
    private val shopBillApi: ShopBillApi,
    private val verifyApi: VerifyApi
) : GooglePaymentService {

    /**
     * Passes the four values to PayShopBillByGoogleRequest positionally, in the order received, so
     * the parameter order must match that constructor.
     */
    override suspend fun payShopBillByGoogle(
        paymentInfo: String,
        paymentParams: BasePaymentParams,
        googlePayToken: String,
        signature: String
    ) = shopBillApi.payShopBill(
            PayShopBillByGoogleRequest(
                paymentInfo,
                paymentParams,
                googlePayToken,
                signature,
            )
        ).getOrThrow()

    /**
     * Uses named arguments, so the request fields are matched by name rather than position.
     */
    override suspend fun verify2dGPay(
        shopBillId: String,
        data: Verify2dData,
        code: String
    ) = verifyApi.verify2dGPay(
            Verify2dGPayRequest(
                shopBillId = shopBillId,
                data = data,
                code = code
            )
        ).getOrThrow()
}
