package unnamed

import com.velvetec.ecomsdk.data.request.AuthorizeCardParams
import com.velvetec.ecomsdk.data.request.AuthorizeCardRequest
import com.velvetec.ecomsdk.data.request.Params

class AuthorizeCardRepository(
    private val authorizeCardApi: ShopBillCardApi,
) : SaveCardService {
    override suspend fun authorizeCard(
        batchNumber: String,
        signature: String,
        signatureV2: String,
        cardMask: String,
        month: String,
        year: String,
        holder: String,
        amount: String,
        currency: String,
    ) = run {
        val params = Params(
            AuthorizeCardParams(
                batchNumber,
                signature,
                signatureV2,
                null,
                cardMask,
                month,
                year,
                holder,
                amount,
                currency,
            ),
        )
        val body = AuthorizeCardRequest(params = params)
        authorizeCardApi.authorizeCard(body).getOrThrow()
    }
}
