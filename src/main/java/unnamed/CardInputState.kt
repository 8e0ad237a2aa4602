package unnamed

/**
 * Card brand of a card number being entered.
 * @param maxLength The number of digits of the brand's card numbers.
 */
enum class CardInputState(val maxLength: Int) {
    VISA(16),
    MASTERCARD(16),
    PROSTIR(16),
    AMEX(15),
    DINERS(14),
    UNKNOWN(16),
}
