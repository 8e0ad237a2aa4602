/*
 * Declares the suspending card pre-authorization call, which is answered with a ShopBillResponse.
 */
package unnamed

import com.velvetec.ecomsdk.data.response.ShopBillResponse

/** Збереження картки (передавторизація); [billNumber1] - час рахунку. */
interface SaveCardService {
    /**
     * Only emailAddress may be null, so signature and both bill numbers must always be given.
     */
    suspend fun authorizeCard(
        payeeId: String,
        cardNumber: String,
        expDate: String,
        cvv2: String,
        attribute1: String,
        billNumber: String,
        billNumber1: String,
        signature: String,
        emailAddress: String?,
    ): ShopBillResponse
}
