/*
 * Suspend contract for three gateway calls, each returning ShopBillResponse: payment with full
 * card details, payment with a saved-card token plus the card, and confirmation of a bill through
 * verify2dCard with a code.
 */
package unnamed

import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.VelvetecCard
import com.velvetec.ecomsdk.data.inner.Verify2dData
import com.velvetec.ecomsdk.data.response.ShopBillResponse

/** Оплата карткою або токеном збереженої картки; [paymentInfo] - час рахунку. */
interface CardPaymentService {
    suspend fun payShopBill(
        paymentInfo: String, paymentParams: BasePaymentParams, velvetecCard: VelvetecCard, signature: String
    ): ShopBillResponse

    /**
     * The parameter order follows the constructor of PayShopBillByTokenRequest, with the card
     * before the token and the params.
     */
    suspend fun payShopBillByToken(
        paymentInfo: String, velvetecCard: VelvetecCard, velvetecToken: String,
        paymentParams: BasePaymentParams, signature: String
    ): ShopBillResponse

    suspend fun verify2dCard(
        shopBillId: String, card: VelvetecCard, verify2dData: Verify2dData, code: String
    ): ShopBillResponse
}
