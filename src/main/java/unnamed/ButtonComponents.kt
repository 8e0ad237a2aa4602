/*
 * Draws the SDK's styled buttons. BaseButton reads colors, font and corner radius from
 * VelvetecSDK.getAppStyle().buttonStyle and tracks press state through one remembered interaction
 * source. It then passes the derived values to BaseButtonContent, which draws a spinner, an image
 * or text. GPayButton and TextButton only preset BaseButton's image or text arguments.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.R

@Composable
internal fun BaseButton(
    modifier: Modifier = Modifier,
    text: String? = null,
    painter: Painter? = null,
    enabled: Boolean,
    loading: Boolean = false,
    onClick: () -> Unit,
) {

    val buttonStyle = VelvetecSDK.getAppStyle().buttonStyle
    val activeTextColor = Color(buttonStyle.textColor)
    val pressedTextColor = Color(buttonStyle.textColorPressed)
    val disableTextColor = Color(buttonStyle.textColorDisabled)
    val textFont = FontFamily(Font(buttonStyle.textFont))
    // The same source is given to Button and observed here, so presses on the Button flip
    // isPressed, which recolors the background and text on recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed = interactionSource.collectIsPressedAsState()
    val disabledBackgroundColor = Color(buttonStyle.disabledBackgroundColor)
    val backgroundColor = Color(
        if (isPressed.value) buttonStyle.backgroundColorPressed else buttonStyle.backgroundColor
    )


    Button(
        modifier = modifier,
        enabled = enabled && !loading,
        onClick = onClick,
        interactionSource = interactionSource,
        shape = RoundedCornerShape(buttonStyle.cornerRadius),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor,
            disabledBackgroundColor = disabledBackgroundColor
        )
    ) {
        BaseButtonContent(
            loading, text, painter, enabled, pressedTextColor,
            activeTextColor, disableTextColor, textFont, isPressed

        )
    }
}

@Composable
internal fun GPayButton(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    loading: Boolean = false,
    onClick: () -> Unit
) {
    // With a painter set, BaseButtonContent draws only the logo and uses "Google Pay" as its
    // content description, not as visible text.
    BaseButton(
        modifier = modifier,
        text = "Google Pay",
        painter = painterResource(id = R.drawable.ic_logo_google_pay),
        enabled = enabled,
        loading = loading,
        onClick = onClick,
    )
}

@Composable
internal fun TextButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean,
    loading: Boolean = false,
    onClick: () -> Unit,
) {
    BaseButton(
        modifier = modifier,
        text = text,
        enabled = enabled,
        loading = loading,
        onClick = onClick,
    )
}

@Composable
internal fun BaseButtonContent(
    loading: Boolean,
    text: String?,
    painter: Painter?,
    enabled: Boolean,
    pressedTextColor: Color,
    activeTextColor: Color,
    disableTextColor: Color,
    textFont: FontFamily,
    isPressed: State<Boolean>,
) {
    // The first true branch wins: loading beats painter, and painter beats text. For example,
    // loading = true with a painter draws just the spinner, while loading = false with neither
    // painter nor text draws nothing.
    when {
        loading -> CircularProgressIndicator(modifier = Modifier.size(24.dp), color = activeTextColor, strokeWidth = 2.dp)
        painter != null -> Image(painter = painter, contentDescription = text)
        // The disabled color takes priority over the pressed color. Here enabled is the caller's
        // flag, not enabled && !loading, but the loading case was already handled by the branch
        // above.
        text != null -> Text(
            text = text,
            color = if (!enabled) disableTextColor else if (isPressed.value) pressedTextColor else activeTextColor,
            fontFamily = textFont
        )
    }
}
