/*
 * Reports a PaymentType.Success event to the analytics listener.
 */
package unnamed

internal class NotifyListenerSuccess(
    private val listener: AnalyticsListener,
) {
    suspend operator fun invoke() {
        listener.onEvent(PaymentType.Success)
    }
}
