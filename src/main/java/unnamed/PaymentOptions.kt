package unnamed

/** The payment methods a token payment offers: Google Pay only, the card only, or both. */
enum class PaymentOptions { Option0, Option1, Option2 }
