/*
 * Base for immutable field display states that carry a text size, a color int and a highlight
 * flag. The four-argument constructor drops its trailing int.
 */
package unnamed;

public abstract class CvvFieldUiState {
   public final float textSize;
   public final int textColor;
   public final boolean highlighted;

   public CvvFieldUiState(float textSize, int textColor, boolean highlighted) {
      this.textSize = textSize;
      this.textColor = textColor;
      this.highlighted = highlighted;
   }

   public CvvFieldUiState(float textSize, int textColor, boolean highlighted, int unused) {
      this(textSize, textColor, highlighted);
   }
}
