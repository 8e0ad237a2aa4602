package unnamed

import androidx.lifecycle._navEventFlow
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
    val cardPrefix = if (paymentViewModel.getPaymentMethod() != PaymentMethod.GPay) {
      val cardNumber = paymentViewModel.getVelvetecCard().cardNumber
      when {
        cardNumber.length >= 8 -> cardNumber.substring(0, 8)
        cardNumber.length >= 6 -> cardNumber.substring(0, 6)
        else -> cardNumber
      }
    } else {
      "444433"
    }
    val response = (paymentViewModel.commissionService as CommissionRepositoryImpl)
        .getCommission(amount, payeeId, cardPrefix, currencyCode)
    if (response.commissionUAH == 0.0) {
      paymentViewModel.proceedPayment()
      return
    }
    val commissionData = CommissionScreenData(
        paymentViewModel.getPaymentParams().billNumber,
        paymentViewModel.getVelvetecCard().cardNumber,
        response.billAmountUAH,
        response.commissionUAH,
        paymentViewModel.getPaymentParams().billCurrency
    )
    paymentViewModel._navEventFlow.emit(NavigateCommand(CommissionResultWrapper(commissionData)))
    paymentViewModel.uiState.value = PaymentStatus.Idle
    paymentViewModel.navEventEvents.emit(Unit)
  }
}
