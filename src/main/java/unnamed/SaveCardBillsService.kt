/*
 * Declares the suspending call that saves a card for paying a contract's bills, answered with a
 * ShopBillResponse.
 */
package unnamed

import com.velvetec.ecomsdk.data.response.ShopBillResponse

/** Збереження картки для оплати рахунків контракту [contract_number]. */
interface SaveCardBillsService {
    /**
     * Only attributes1 and billNumber may be null.
     */
    suspend fun saveCardBills(
        lang: String,
        payeeId: String,
        cardNumber: String,
        expDate: String,
        cvv2: String,
        attributes1: String?,
        contract_number: String,
        billNumber: String?,
    ): ShopBillResponse
}
