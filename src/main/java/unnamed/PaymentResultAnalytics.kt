/*
 * Builds the payment_result analytics event, turning every argument into a string-valued entry in
 * its property map.
 */
package unnamed

/**
 * The feature entry holds featureName() rather than the object itself; the trailing 0 goes to
 * AnalyticsEvent as given.
 */
class PaymentResultAnalytics(
    feature: AnalyticsScreen,
    payeeId: String,
    payeeName: String,
    billAmount: Double,
    billStatus: String,
    billId: String,
    paidWithGooglePay: Boolean,
    errorCode: Int,
    errorMessage: String
) : AnalyticsEvent(
    "payment_result",
    mapOf(
        "feature" to feature.featureName(),
        "payeeId" to payeeId,
        "payeeName" to payeeName,
        "billAmount" to billAmount.toString(),
        "billStatus" to billStatus,
        "billId" to billId,
        "paidWithGooglePay" to paidWithGooglePay.toString(),
        "errorCode" to errorCode.toString(),
        "errorMessage" to errorMessage
    ),
    0
)
