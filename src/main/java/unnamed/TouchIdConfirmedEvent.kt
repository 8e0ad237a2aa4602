package unnamed

class TouchIdConfirmedEvent(
            amount: Double,
            payeeId: String
        ) : AnalyticsEvent(
            name = "touch_id_confirmed",
            metaData = mapOf(
                "payeeId" to payeeId,
                "billAmount" to amount.toString(),
            )
        )
