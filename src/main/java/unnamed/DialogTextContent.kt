package unnamed

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

/**
 * Title text of the base dialog.
 */
fun DialogTextContent(
    message: String,
    textColor: Color,
    fontFamily: FontFamily
): @Composable () -> Unit = {
    Text(
        text = message,
        color = textColor,
        fontSize = 20.sp,
        fontFamily = fontFamily
    )
}
