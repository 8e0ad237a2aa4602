/*
 * Coroutine that fetches the commission for a payment and either pays at once or opens the
 * commission screen.
 */
package unnamed

import com.velvetec.ecomsdk.data.inner.CommissionScreenData
import com.velvetec.ecomsdk.data.inner.PaymentMethod
import kotlinx.coroutines.CoroutineScope

internal class CommissionFetcher internal constructor(
  private val paymentViewModel: PaymentViewModel,
  private val payeeId: String,
  private val amount: Double,
  private val currencyCode: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Google Pay payments use a fixed card prefix
    val cardPrefix = if (paymentViewModel.paymentMethod != PaymentMethod.GPay) {
      val cardNumber = paymentViewModel.velvetecCard.cardNumber
      // The prefix is the first 8 characters when there are enough, else the first 6, else the
      // whole number. A 16-digit number gives 8 digits, a 7-digit number gives 6, and 5 digits are
      // sent whole.
      when {
        cardNumber.length >= 8 -> cardNumber.substring(0, 8)
        cardNumber.length >= 6 -> cardNumber.substring(0, 6)
        else -> cardNumber
      }
    } else {
      "444433"
    }
    // commissionService must be a CommissionRepositoryImpl, or this cast throws.
    val response = (paymentViewModel.commissionService as CommissionRepositoryImpl)
        .getCommission(amount, payeeId, cardPrefix, currencyCode)
    // Zero commission skips the commission screen and starts the payment directly.
    if (response.commissionUAH == 0.0) {
      paymentViewModel.proceedPayment()
      return
    }
    // The screen data uses the full card number, not the prefix sent for the lookup.
    val commissionData = CommissionScreenData(
        paymentViewModel.params.billNumber,
        paymentViewModel.velvetecCard.cardNumber,
        response.billAmountUAH,
        response.commissionUAH,
        paymentViewModel.params.billCurrency
    )
    paymentViewModel._navEvent.emit(NavigateCommand(CommissionResultWrapper(commissionData)))
    // The UI state returns to Idle only after the navigation event has been emitted.
    paymentViewModel.uiState.value = PaymentStatus.Idle
  }
}
