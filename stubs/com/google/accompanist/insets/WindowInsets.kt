// Stand-in for Accompanist Insets (com.google.accompanist.insets): the paddings hand on to foundation's window insets; off-screen no inset is visible.
package com.google.accompanist.insets

import androidx.compose.foundation.layout.imePadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.navigationBarsPadding as foundationNavigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding as foundationStatusBarsPadding

/** The window's insets: the keyboard ([ime]). */
class WindowInsets(val ime: Type = Type()) {
    /** One kind of inset. */
    class Type(val isVisible: Boolean = false)
}

val LocalWindowInsets = staticCompositionLocalOf { WindowInsets() }

@Composable
fun ProvideWindowInsets(windowInsetsAnimationsEnabled: Boolean = true, content: @Composable () -> Unit) = content()

fun Modifier.statusBarsPadding() = foundationStatusBarsPadding()

fun Modifier.navigationBarsPadding() = foundationNavigationBarsPadding()

fun Modifier.navigationBarsWithImePadding() = foundationNavigationBarsPadding().imePadding()
