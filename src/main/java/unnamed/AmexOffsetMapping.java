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
         result = offset + 2;
      } else {
         result = 16;
      }

      return result;
   }

   @Override
   public final int transformedToOriginal(int offset) {
      int result;
      if (offset <= 4) {
         result = offset;
      } else if (offset <= 10) {
         result = offset - 1;
      } else if (offset <= 16) {
         result = offset - 2;
      } else {
         result = 14;
      }

      return result;
   }
}
