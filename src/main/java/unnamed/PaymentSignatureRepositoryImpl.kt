package unnamed

import com.velvetec.ecomsdk.data.request.GetSignatureRequest
import com.velvetec.ecomsdk.data.request.GetSignatureRequestParams
import com.velvetec.ecomsdk.data.request.Params

class PaymentSignatureRepositoryImpl(
    val signatureApi: SignatureApi
) : PaymentSignatureRepository {

    override suspend fun getSignature(
        amount: Double,
        cardToken: String,
        merchantLogin: String,
        orderId: String
    ): String {
        val roundedAmount = AppUtils.formatAmount(amount)
        return signatureApi.getSignature(
            GetSignatureRequest(
                params = Params(
                    params = GetSignatureRequestParams(
                        merchantLogin = merchantLogin,
                        login = orderId,
                        cardToken = cardToken,
                        approveAmount = roundedAmount
                    )
                )
            )
        ).getOrThrow()
    }
}
