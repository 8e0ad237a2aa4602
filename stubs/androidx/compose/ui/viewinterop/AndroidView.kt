// Stand-in for Compose for Android's androidx.compose.ui.viewinterop.AndroidView: the View goes into the activity's window; the scene draws nothing for it.
package androidx.compose.ui.viewinterop

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

/** Makes the View with [factory] once and adds it to the activity's content while composed. */
@Composable
fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val view = remember { factory(context) }
    DisposableEffect(view) {
        (context as? Activity)?.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        onDispose { (view.parent as? ViewGroup)?.removeView(view) }
    }
    Box(modifier)
}
