/*
 * Gets a payment signature by sending the amount, merchant login, bill time and order id to the
 * signature API.
 */
package unnamed

import com.velvetec.ecomsdk.data.request.GetSignatureRequest
import com.velvetec.ecomsdk.data.request.GetSignatureRequestParams
import com.velvetec.ecomsdk.data.request.Params

class PaymentSignatureRepositoryImpl(
    val signatureApi: SignatureApi
) : PaymentSignatureRepository {

    override suspend fun sign(
        amount: Double,
        merchantLogin: String,
        billTime: String,
        orderId: String?
    ): String {
        // The amount is formatted before sending, so the signed value is the formatted one and not
        // the raw Double.
        val roundedAmount = formatAmount(amount)
        return signatureApi.getSignature(
            GetSignatureRequest(
                params = Params(
                    params = GetSignatureRequestParams(
                        merchantLogin = merchantLogin,
                        login = orderId,
                        billTime = billTime,
                        approveAmount = roundedAmount
                    )
                )
            )
        ).getOrThrow()
    }
}
