/*
 * Analytics event touch_id_confirmed that carries the payee id and the amount as a string, for
 * example 12.5 becomes "12.5".
 */
package unnamed

class TouchIdConfirmedEvent(
            amount: Double,
            payeeId: String
        ) : AnalyticsEvent(
            "touch_id_confirmed",
            mapOf(
                "payeeId" to payeeId,
                "billAmount" to amount.toString(),
            )
        )
