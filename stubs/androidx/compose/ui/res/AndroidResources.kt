// Stand-in for Compose for Android's resource readers in androidx.compose.ui.res: they read the Android resources of LocalContext.
package androidx.compose.ui.res

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext

@Composable
@ReadOnlyComposable
fun stringResource(id: Int): String = LocalContext.current.resources.getString(id)

@Composable
@ReadOnlyComposable
fun stringResource(id: Int, vararg formatArgs: Any): String = LocalContext.current.resources.getString(id, *formatArgs)

@Composable
@ReadOnlyComposable
fun colorResource(id: Int): Color = LocalContext.current.let { Color(it.resources.getColor(id, it.theme)) }

/** A blank painter: the drawables are placeholders, which desktop Compose does not draw. An unknown id throws, as on the platform. */
@Composable
@ReadOnlyComposable
fun painterResource(id: Int): Painter {
    LocalContext.current.resources.getResourceName(id)
    return ColorPainter(Color.Transparent)
}
