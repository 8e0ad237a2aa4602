package unnamed

/**
 * Analytics event for a screen shown.
 * @param event The screen shown.
 * @param type The feature of the session.
 * @param payeeId The payee of the payment.
 * @param amount The bill amount.
 */
class ScreenViewEvent(
    event: PaymentType,
    type: AnalyticsScreen,
    payeeId: String,
    amount: Double,
) : AnalyticsEvent(
    "screen_view",
    mapOf(
        "screen" to event.label,
        "feature" to type.featureName(),
        "payeeId" to payeeId,
        "billAmount" to amount.toString(),
    ),
)
