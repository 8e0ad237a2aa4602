/*
 * Converts pixels to dp by system density, truncating the result: 30 px at density 2.0 gives 15.
 */
package unnamed;

import android.content.res.Resources;

public abstract class DpConverter {
   public static final int pxToDp(int px) {
      Resources resources = Resources.getSystem();
      return (int)((float)px / resources.getDisplayMetrics().density);
   }
}
