// Stand-in for Compose for Android's Font(resId) of androidx.compose.ui.text.font: desktop Compose's common Font(resId, ...) cannot load an Android font resource, so this one is optional and its text falls back to the default family.
package androidx.compose.ui.text.font

fun Font(resId: Int): Font = Font(resId, FontWeight.Normal, FontStyle.Normal, FontLoadingStrategy.OptionalLocal)
