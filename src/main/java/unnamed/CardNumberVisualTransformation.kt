/*
 * Formats a digits-only card number for display by inserting spaces, with the grouping chosen by
 * the card type passed in. AMEX and DINERS use the same gaps and both use AmexOffsetMapping; every
 * other type gets groups of four with CardNumberOffsetMapping.
 */
package unnamed

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * VisualTransformation for formatting card numbers based on their type.
 * @param type The type of card input state, which determines how the number is formatted.
 */
class CardNumberVisualTransformation(
  private val type: CardInputState,
) : VisualTransformation {
  override fun filter(text: AnnotatedString): TransformedText = when (type) {
    CardInputState.AMEX -> {
      val trimmed = text.text
      val out = StringBuilder()
      for (i in trimmed.indices) {
        out.append(trimmed[i])
        // A space follows the 4th and 10th digit, so "123456789012345" shows as "1234 567890
        // 12345".
        if (i == 3 || i == 9) out.append(" ")
      }
      TransformedText(AnnotatedString(out.toString()), AmexOffsetMapping())
    }
    CardInputState.DINERS -> {
      val trimmed = text.text
      val out = StringBuilder()
      for (i in trimmed.indices) {
        out.append(trimmed[i])
        if (i == 3 || i == 9) out.append(" ")
      }
      TransformedText(AnnotatedString(out.toString()), AmexOffsetMapping())
    }
    else -> {
      val trimmed = text.text
      val out = StringBuilder()
      for (i in trimmed.indices) {
        out.append(trimmed[i])
        // Index 15 is skipped so a 16-digit number gets no trailing space: "1234 5678 1234 5678".
        if (i % 4 == 3 && i != 15) out.append(" ")
      }
      TransformedText(AnnotatedString(out.toString()), CardNumberOffsetMapping())
    }
  }
}
