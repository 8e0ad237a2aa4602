package unnamed

import com.velvetec.ecomsdk.ui.token.payment.TokenPaymentActivity

/**
 * Collects the payment view model's events and hands them to a [TokenPaymentFlowHandler].
 * @param activity The current [TokenPaymentActivity].
 */
internal class PaymentFlowCollector(private val activity: TokenPaymentActivity) {
  suspend fun collect() {
    activity.paymentViewModel.paymentResultEvents.collect(TokenPaymentFlowHandler(activity))
  }
}
