package unnamed

import com.velvetec.ecomsdk.data.response.CommissionResponse

/** Комісія платежу, яку розраховує шлюз. */
interface CommissionService {
    suspend fun getCommission(payeeId: String, amount: Double, currency: String): CommissionResponse
}
