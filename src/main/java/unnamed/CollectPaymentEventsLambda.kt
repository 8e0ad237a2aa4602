package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope

// Collects the view model's shared flow for as long as the scope lives; collect never returns.
internal fun collectPaymentEvents(
    paymentProcessor: PaymentViewModel,
    context: Context
): suspend CoroutineScope.() -> Unit = {
    paymentProcessor.receiptEventsFlow.collect(ReceiptToastCollector(context))
}
