package unnamed

import com.velvetec.ecomsdk.data.request.Bill

/**
 * Coroutine that handles bill loading process
 */
class LoadBillsCoroutine(
    private val viewModel: MassPayViewModel
) {

    suspend fun run() {
        viewModel.loadState.value = ButtonLoadState.Option1Loading

        val massPayDto = viewModel.massPay
        val billDtoList = massPayDto.bills

        val bills = mutableListOf<Bill>()

        for (billDto in billDtoList) {
            val bill = Bill(billDto.id, billDto.billAmount)

            bills.add(bill)
        }

        viewModel.selectedBills.clear()

        viewModel.payBills(bills)
    }
}
