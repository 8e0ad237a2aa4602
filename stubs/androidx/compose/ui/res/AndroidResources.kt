// Stand-in for Compose for Android's resource readers in androidx.compose.ui.res: they read the Android resources of LocalContext.
package androidx.compose.ui.res

import android.graphics.drawable.GradientDrawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity

@Composable
@ReadOnlyComposable
fun stringResource(id: Int): String = LocalContext.current.resources.getString(id)

@Composable
@ReadOnlyComposable
fun stringResource(id: Int, vararg formatArgs: Any): String = LocalContext.current.resources.getString(id, *formatArgs)

@Composable
@ReadOnlyComposable
fun colorResource(id: Int): Color = LocalContext.current.let { Color(it.resources.getColor(id, it.theme)) }

/** The drawable's shape (the stand-in art is one solid rectangle or oval) in its colour and size. An unknown id throws, as on the platform. */
@Composable
@ReadOnlyComposable
fun painterResource(id: Int): Painter {
    val resources = LocalContext.current.resources
    // Any drawable that is not a GradientDrawable throws a ClassCastException here. Compose's
    // painterResource also takes vector and bitmap resources.
    val shape = resources.getDrawable(id, null) as GradientDrawable
    val scale = LocalDensity.current.density / resources.displayMetrics.density
    return ShapePainter(shape.shape == GradientDrawable.OVAL, Color(shape.color!!.defaultColor),
        Size(shape.intrinsicWidth * scale, shape.intrinsicHeight * scale))
}

private class ShapePainter(private val oval: Boolean, private val color: Color, override val intrinsicSize: Size) : Painter() {
    override fun DrawScope.onDraw() = if (oval) drawOval(color) else drawRect(color)
}
