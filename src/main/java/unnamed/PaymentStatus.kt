package unnamed

/** Loading state of a payment screen's buttons: idle, or the first or second payment option in progress. */
enum class PaymentStatus { Idle, Option1Loading, Option2Loading }
