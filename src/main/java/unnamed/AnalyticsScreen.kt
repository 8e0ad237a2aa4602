package unnamed

/** The feature an analytics session belongs to. */
enum class AnalyticsScreen(private val feature: String) {
    CardPayment("card_payment"),
    CardSave("card_save"),
    TokenPayment("token_payment"),
    TokenTransfer("token_transfer");

    fun featureName(): String = feature
}
