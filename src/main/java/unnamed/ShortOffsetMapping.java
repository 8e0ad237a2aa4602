/*
 * Maps cursor offsets between text of up to four characters and its five-character display form.
 */
package unnamed;

import androidx.compose.ui.text.input.OffsetMapping;

public final class ShortOffsetMapping implements OffsetMapping {
   @Override
   public final int originalToTransformed(int offset) {
      int result;
      if (offset <= 1) {
         result = offset;
      } else if (offset <= 4) {
         result = offset + 1;
      } else {
         result = 5;
      }

      return result;
   }

   @Override
   public final int transformedToOriginal(int offset) {
      int result;
      if (offset <= 2) {
         result = offset;
      } else if (offset <= 5) {
         result = offset - 1;
      } else {
         result = 4;
      }

      return result;
   }
}
