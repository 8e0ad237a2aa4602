/*
 * Maps cursor positions between the raw card digits and the same digits shown with a separator
 * after every fourth one, up to three separators.
 */
package unnamed;

import androidx.compose.ui.text.input.OffsetMapping;

public final class CardNumberOffsetMapping implements OffsetMapping {
   @Override
   public final int originalToTransformed(int offset) {
      // Original offset 5 becomes 6 and offset 8 becomes 10, once the cursor has passed one and
      // two separators.
      if (offset <= 3) {
         return offset;
      } else if (offset <= 7) {
         return offset + 1;
      } else if (offset <= 11) {
         return offset + 2;
      }
      return offset + 3;
   }

   @Override
   public final int transformedToOriginal(int offset) {
      // Transformed offset 10 lies after two separators and maps back to 8; offset 4, the first
      // separator itself, stays 4.
      if (offset <= 4) {
         return offset;
      } else if (offset <= 9) {
         return offset - 1;
      } else if (offset <= 14) {
         return offset - 2;
      }
      return offset - 3;
   }
}
