package unnamed

import androidx.activity.ComponentActivity
import com.velvetec.ecomsdk.data.payment_result.PaymentResult
import com.velvetec.ecomsdk.ui.card.CardPaymentActivity
import com.velvetec.ecomsdk.ui.masspay.MassPayActivity
import com.velvetec.ecomsdk.ui.savecard.PreauthCardActivity
import com.velvetec.ecomsdk.ui.savecard.bills.PreauthCardBillsActivity
import com.velvetec.ecomsdk.ui.token.payment.TokenPaymentActivity
import com.velvetec.ecomsdk.ui.token.transfer.TokenTransferActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands each payment result to the analytics and back to the activity's caller.
 * The activity stays open while the result's flag is set (receipt screen, return to the details).
 */
internal open class PaymentResultCollector(
    private val activity: ComponentActivity,
    private val analyticsViewModel: AnalyticsViewModel?,
) : FlowCollector<Pair<PaymentResult, Boolean>> {
    override suspend fun emit(value: Pair<PaymentResult, Boolean>) {
        val (result, keepOpen) = value
        DebugLog.log("payment result: success = ${result.isSuccess}, keep open = $keepOpen")
        analyticsViewModel?.trackPaymentResult(result)
        activity.finishWithResult(result, keepOpen)
    }
}

internal class TokenPaymentFlowHandler(activity: TokenPaymentActivity) :
    PaymentResultCollector(activity, activity.analyticsViewModel)

internal class TokenTransferResultCollector(activity: TokenTransferActivity) :
    PaymentResultCollector(activity, activity.analyticsViewModel)

internal class PreauthCardEventCollector(activity: PreauthCardActivity) :
    PaymentResultCollector(activity, activity.analyticsViewModel)

/** Collects the card payment's results until the activity closes. */
internal class CardPaymentStartupTask(private val activity: CardPaymentActivity) {
    suspend fun collect(): Nothing =
        activity.paymentViewModel.paymentResultEvents.collect(PaymentResultCollector(activity, activity.analyticsViewModel))
}

/** Collects the results of saving a card for bills (no analytics: these have no payment params). */
internal class BillsLaunchedCoroutine(private val activity: PreauthCardBillsActivity) {
    suspend fun collect(): Nothing =
        activity.paymentViewModel.paymentResultEvents.collect(PaymentResultCollector(activity, null))
}

/** Collects the mass payment's results until the activity closes. */
internal class MassPayStartupTask(private val activity: MassPayActivity) {
    suspend fun collect(): Nothing = activity.massPayViewModel.resultFlow.collect(MassPayResultCollector(activity))
}
