package unnamed

/**
 * Analytics event for a button click.
 * @param event The button clicked.
 * @param type The feature of the session.
 * @param payeeId The payee of the payment.
 */
class ButtonClickEvent(
    event: PaymentEvent,
    type: AnalyticsScreen,
    payeeId: String,
) : AnalyticsEvent(
    "button_click",
    mapOf(
        "button" to event.label,
        "feature" to type.featureName(),
        "payeeId" to payeeId,
    ),
)
