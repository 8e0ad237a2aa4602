/*
 * Sets the loading state, turns each bill of the view model's payment parameters into a Bill of id
 * and amount in the same order, then calls payBills.
 */
package unnamed

import com.velvetec.ecomsdk.data.request.Bill

/**
 * Coroutine that handles bill loading process
 */
internal class LoadBillsCoroutine(
    private val viewModel: MassPayViewModel
) {

    suspend fun run() {
        viewModel.loadState.value = PaymentStatus.Option1Loading

        val massPayDto = viewModel.paymentParams
        val billDtoList = massPayDto.bills

        val bills = mutableListOf<Bill>()

        for (billDto in billDtoList) {
            val bill = Bill(billDto.id, billDto.billAmount)

            bills.add(bill)
        }

        // An empty bill list still reaches payBills as an empty list.
        viewModel.payBills(bills)
    }
}
