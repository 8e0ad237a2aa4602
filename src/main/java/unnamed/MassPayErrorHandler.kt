/*
 * Reports a failed mass payment. It emits a navigation event for the mass pay error route that
 * carries the error as an SDK exception. It then sets an error message on the current bill, adds
 * that bill to the list, and emits the whole list as a result.
 */
package unnamed

import com.velvetec.ecomsdk.data.error.toSdkException
import com.velvetec.ecomsdk.data.mass_payment_result.MassPayPaymentResult

class MassPayErrorHandler(
    private val error: Throwable,
    private val viewModel: CardPaymentViewModel,
) {

    suspend fun handle() {
        val viewModel = viewModel
        viewModel.navigationEvents
            .emit(MassPayViewModelHolder("mass_pay_error_route", error.toSdkException()))
        val billResponse2 = viewModel.billResponse
        var message = error.message
        // A null message falls back to a fixed text.
        if (message == null) {
            message = "Невідома помилка при виконні 3D перевірки"
        }
        billResponse2.setErrorMessage(message)
        viewModel.bills.add(viewModel.billResponse)
        viewModel.paymentResults
            .emit(MassPayPaymentResult.Success(viewModel.bills, false) to false)
    }
}
