/*
 * Maps cursor offsets between raw text and display text that has one character inserted after raw
 * position 4 and another after position 10, capped at 15 raw and 17 displayed.
 */
package unnamed;

import androidx.compose.ui.text.input.OffsetMapping;

public final class AmexOffsetMapping implements OffsetMapping {
   @Override
   public final int originalToTransformed(int offset) {
      int result;
      if (offset <= 3) {
         result = offset;
      } else if (offset <= 9) {
         result = offset + 1;
      } else if (offset <= 14) {
         // For example, offset 12 becomes 14, and transformedToOriginal(14) gives 12 back.
         result = offset + 2;
      } else {
         result = 17;
      }

      return result;
   }

   @Override
   public final int transformedToOriginal(int offset) {
      int result;
      if (offset <= 4) {
         result = offset;
      } else if (offset <= 11) {
         result = offset - 1;
      } else if (offset <= 17) {
         result = offset - 2;
      } else {
         result = 15;
      }

      return result;
   }
}
