/*
 * Implements CommissionService over CommissionApi. The interface call delegates to the
 * four-argument overload, which builds a GetCommissionRequest with the amount passed through
 * formatAmount and unwraps the reply with getOrThrow.
 */
package unnamed

import com.velvetec.ecomsdk.data.request.GetCommissionRequest
import com.velvetec.ecomsdk.data.request.GetCommissionRequestParams
import com.velvetec.ecomsdk.data.request.Params
import com.velvetec.ecomsdk.data.response.CommissionResponse

class CommissionRepositoryImpl(
    private val commissionApi: CommissionApi
) : CommissionService {

    /**
     * Sends an empty card prefix, so the commission is requested without any card digits.
     */
    override suspend fun getCommission(payeeId: String, amount: Double, currency: String) =
        getCommission(amount, payeeId, "", currency)

    /** @param cardPrefix the first 8 (or 6) digits of the card the commission depends on */
    suspend fun getCommission(
        amount: Double,
        payeeId: String,
        cardPrefix: String,
        currencyCode: String
    ): CommissionResponse = commissionApi.getCommission(
        GetCommissionRequest(Params(GetCommissionRequestParams(payeeId, formatAmount(amount), currencyCode, cardPrefix)))
    ).getOrThrow()
}
