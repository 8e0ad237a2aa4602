// Stand-in for Compose for Android's androidx.compose.ui.platform.LocalContext: the activity whose setContent composes the content.
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }
