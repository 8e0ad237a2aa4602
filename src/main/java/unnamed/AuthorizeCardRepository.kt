/*
 * Implements both card-saving services on ShopBillCardApi: each method packs its arguments into a
 * request body, sends it and unwraps the result. A failed call surfaces to the caller as a thrown
 * exception, never as a value.
 */
package unnamed

import com.velvetec.ecomsdk.data.request.AuthorizeCardBillsParams
import com.velvetec.ecomsdk.data.request.AuthorizeCardBillsRequest
import com.velvetec.ecomsdk.data.request.AuthorizeCardParams
import com.velvetec.ecomsdk.data.request.AuthorizeCardRequest
import com.velvetec.ecomsdk.data.request.Params

class AuthorizeCardRepository(
    private val authorizeCardApi: ShopBillCardApi,
) : SaveCardService, SaveCardBillsService {
    override suspend fun authorizeCard(
        payeeId: String,
        cardNumber: String,
        expDate: String,
        cvv2: String,
        attribute1: String,
        billNumber: String,
        billNumber1: String,
        signature: String,
        emailAddress: String?,
    ) = run {
        // The fourth AuthorizeCardParams slot is always sent as null here, while emailAddress may
        // be null from the caller.
        val params = Params(
            AuthorizeCardParams(
                payeeId,
                cardNumber,
                expDate,
                null,
                cvv2,
                attribute1,
                billNumber,
                billNumber1,
                signature,
                emailAddress,
            ),
        )
        val body = AuthorizeCardRequest(params = params)
        // getOrThrow rethrows a failed call, so the caller receives the response or an exception.
        authorizeCardApi.authorizeCard(body).getOrThrow()
    }

    /**
     * Nullable attributes1 and billNumber are passed through unchanged into the bills request.
     */
    override suspend fun saveCardBills(
        lang: String, payeeId: String, cardNumber: String, expDate: String, cvv2: String,
        attributes1: String?, contract_number: String, billNumber: String?,
    ) = authorizeCardApi.authorizeCardBills(
        AuthorizeCardBillsRequest(
            Params(AuthorizeCardBillsParams(lang, payeeId, cardNumber, expDate, cvv2, attributes1, contract_number, billNumber))
        )
    ).getOrThrow()
}
