/*
 * Declares one suspending call that pays a list of bills together and returns the results as a
 * VelvetecResponse list.
 */
package unnamed

import com.velvetec.ecomsdk.data.request.Bill
import com.velvetec.ecomsdk.data.response.MassPayBillResponse

/** Результати оплати рахунків масової оплати. */
typealias VelvetecResponse = ArrayList<MassPayBillResponse>

interface MassPayLocalStore {
    suspend fun payBillsMassPay(
        bills: ArrayList<Bill>,
        token: String?,
        cvv2: String?,
        gPayToken: String?,
        credentials: String?,
    ): VelvetecResponse
}
