/*
 * Declares the two suspending Google Pay calls: paying a shop bill with a Google Pay token and
 * signature, and confirming that bill with a 2-D code.
 */
package unnamed

import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.inner.Verify2dData
import com.velvetec.ecomsdk.data.response.ShopBillResponse

/** Оплата Google Pay; [paymentInfo] - час рахунку. */
interface GooglePaymentService {
    suspend fun payShopBillByGoogle(
        paymentInfo: String, paymentParams: BasePaymentParams, googlePayToken: String, signature: String
    ): ShopBillResponse

    suspend fun verify2dGPay(shopBillId: String, data: Verify2dData, code: String): ShopBillResponse
}
