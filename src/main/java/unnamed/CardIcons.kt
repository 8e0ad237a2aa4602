package unnamed

import com.velvetec.ecomsdk.R

/** Card brand detection, brand icons and the Luhn check of card numbers. */
object CardIcons {

    /** The brand of a (partly entered) card number, from its first digits. */
    fun fromNumber(number: String): CardInputState {
        val prefix = number.filter { it.isDigit() }.take(4).padEnd(4, '0').toInt()
        return when {
            number.startsWith("4") -> CardInputState.VISA
            prefix in 5100..5599 || prefix in 2221..2720 -> CardInputState.MASTERCARD
            number.startsWith("9804") -> CardInputState.PROSTIR
            number.startsWith("34") || number.startsWith("37") -> CardInputState.AMEX
            prefix in 3000..3059 || number.startsWith("36") || number.startsWith("38") -> CardInputState.DINERS
            else -> CardInputState.UNKNOWN
        }
    }

    /** The drawable of a brand, or null where the SDK has none. */
    fun iconFor(type: CardInputState): Int? = when (type) {
        CardInputState.VISA -> R.drawable.ic_visa
        CardInputState.MASTERCARD -> R.drawable.ic_mastercard
        CardInputState.PROSTIR -> R.drawable.ic_prostir
        else -> null
    }

    /** Luhn check of a card number's digits. */
    fun isValid(number: String): Boolean {
        val digits = number.filter { it.isDigit() }
        if (digits.length < 12) return false
        val sum = digits.reversed().mapIndexed { i, c ->
            val d = c - '0'
            if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
        }.sum()
        return sum % 10 == 0
    }
}
