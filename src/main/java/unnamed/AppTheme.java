/*
 * Defines a Compose Material Shapes set whose small and medium shapes have 4 dp rounded corners
 * and whose large shape has square 0 dp corners.
 */
package unnamed;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material.Shapes;
import androidx.compose.ui.unit.Dp;

public abstract class AppTheme {
   public static final Shapes shapes = new Shapes(RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl((float)4)), RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl((float)4)), RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl((float)0)));
}
