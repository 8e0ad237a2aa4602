/*
 * Sends a mass bill payment by logging the request with masked secrets, nesting the bills and
 * payment values in request params and posting them through the API.
 */
package unnamed

import com.velvetec.ecomsdk.data.request.Bill
import com.velvetec.ecomsdk.data.request.MassPayPayBillsParams
import com.velvetec.ecomsdk.data.request.MassPayPayBillsRequest
import com.velvetec.ecomsdk.data.request.Params
import unnamed.DebugLog.log

internal class MassPayRepositoryImpl(
  private val massPayApi: MassPayApi,
) : MassPayLocalStore {
  public override suspend fun payBillsMassPay(
    bills: ArrayList<Bill>,
    token: String?,
    cvv2: String?,
    gPayToken: String?,
    credentials: String?,
  ): VelvetecResponse {
    // Sensitive payment values are only reported as present or absent.
    log("=== payBillsMassPay ===")
    // The bill list is logged in full through its string form, unlike the other arguments.
    log("bills = $bills")
    log("token = ${if (token == null) null else "***"}")
    log("cvv2 = ${if (cvv2 == null) null else "***"}")
    log("gPayToken = ${if (gPayToken == null) null else "***"}")
    log("credentials = ${if (credentials == null) null else "***"}")
    log("=== payBillsMassPay ===")
    // The bills and the four payment values are passed to MassPayPayBillsParams in this order, and
    // the API result is unwrapped by getOrThrowAR before it is returned.
    return massPayApi.payBills(MassPayPayBillsRequest(params = Params(params = MassPayPayBillsParams(bills,
        token, cvv2, gPayToken, credentials)))).getOrThrowAR()
  }
}
