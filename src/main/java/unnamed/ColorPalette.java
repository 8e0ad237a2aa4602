/*
 * Provides Compose colors as packed longs, set once at class load and read through getters.
 */
package unnamed;

import androidx.compose.ui.graphics.ColorKt;

public abstract class ColorPalette {
   public static final long red = ColorKt.Color(4292673536L);
   /**
    * gray, lightGray and blue are assigned in the static block below rather than inline.
    */
   public static final long gray;
   public static final long lightGray;
   public static final long blue;

   static {
      lightGray = ColorKt.Color(4294375158L);
      ColorKt.Color(4294901760L);
      gray = ColorKt.Color(4287466893L);
      blue = ColorKt.Color(4284955319L);
   }

   public static final long getRed() {
      return red;
   }

   public static final long getBlue() {
      return blue;
   }

   public static final long getGray() {
      return gray;
   }

   public static final long getLightGray() {
      return lightGray;
   }
}
