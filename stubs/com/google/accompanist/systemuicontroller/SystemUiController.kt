// Stand-in for Accompanist System UI Controller (com.google.accompanist.systemuicontroller): it colours the activity window's status bar.
package com.google.accompanist.systemuicontroller

import android.app.Activity
import android.view.Window
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext

/** Sets the colours of the system bars of a window. */
class SystemUiController internal constructor(private val window: Window?) {
    @Suppress("DEPRECATION")
    fun setStatusBarColor(color: Color) {
        window?.statusBarColor = color.toArgb()
    }
}

@Composable
fun rememberSystemUiController(): SystemUiController {
    val context = LocalContext.current
    return remember(context) { SystemUiController((context as? Activity)?.window) }
}
