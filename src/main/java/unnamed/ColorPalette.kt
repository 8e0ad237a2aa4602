package unnamed

import androidx.compose.ui.graphics.Color

/** The SDK's colours (the Kotlin form of ColorPalette.java, whose Java statics can't hand Kotlin a Color). */
object ColorPalette {
    /**
     * dividerColor is gray itself, so changing gray also changes the divider.
     */
    val red = Color(4292673536)
    val gray = Color(4287466893)
    val lightGray = Color(4294375158)
    val blue = Color(4284955319)
    val dividerColor = gray

    fun background() = lightGray
    fun secondaryColor() = gray
    fun errorColor() = red
    fun accentColor() = blue
}
