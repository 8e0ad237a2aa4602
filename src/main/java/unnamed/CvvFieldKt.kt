/*
 * Draws a masked CVV input with a floating hint, an info button, a divider and an animated error
 * message. Typed text goes into a local text state through CvvChangeHandler, which also gets the
 * caller's onValueChange and onComplete. Focus changes go through FocusErrorHandler, which gets
 * both the field state and the text state. The field state sets the hint's size and offset, the
 * divider color and whether the error text shows. The field's measured height, in dp, is fed back
 * as the column's top padding and as the hint's vertical offset, so the first frame uses zero.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.insets.LocalWindowInsets
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.R
import kotlin.math.roundToInt

/**
 * focusRequester has no default, so the caller decides when this field takes focus and can chain
 * fields through its own keyboardActions.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CvvField(
    modifier: Modifier = Modifier,
    value: String = "",
    focusRequester: FocusRequester,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    onValueChange: (String) -> Unit,
    onComplete: () -> Unit,
    onInfoButtonClick: () -> Unit
) {
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    // Keep the focused field visible once the keyboard is shown
    val keyboard = LocalWindowInsets.current.ime
    // Keying on both values restarts the effect whenever either changes, and the scroll runs only
    // while both are true.
    LaunchedEffect(keyboard.isVisible, isFocused) {
        if (keyboard.isVisible && isFocused) bringIntoViewRequester.bringIntoView()
    }

    // The value argument only seeds this state: remember has no key, so a different value passed
    // on a later recomposition is not picked up.
    val textState = remember { mutableStateOf(value) }
    // This is the initial state before any focus change, and FocusErrorHandler can replace it.
    val fieldState = remember { mutableStateOf<CvvFieldUiState>(ErrorFieldState(true, false)) }
    // Starts at 0, then holds the text field's height rounded to whole dp, e.g. 48 px at density
    // 2.0 becomes 24.
    val rootPaddingValues = remember { mutableStateOf(0) } // in dp
    val density = LocalDensity.current
    val hintScale = hintTextSize(fieldState.value)
    // The offset uses the stored height, so the hint's position follows the field's size once it
    // has been measured.
    val hintOffset = hintOffset(state = fieldState.value, offsetY = rootPaddingValues.value.toFloat())

    val textStyle = TextStyle(
        color = Color(VelvetecSDK.getAppStyle().editTextStyle.textColor),
        fontFamily = FontFamily(Font(VelvetecSDK.getAppStyle().editTextStyle.textFont)),
        fontSize = 16.sp
    )

    // Only the display is masked, so textState and onValueChange still see the raw characters.
    val visualTransformation = PasswordVisualTransformation()

    // The internal top padding comes before the caller's modifier in the chain.
    Column(
        modifier = Modifier.padding(top = rootPaddingValues.value.dp).then(modifier),
        verticalArrangement = Arrangement.Top
    ) {
        // The hint is drawn in the same box as the input row, on top of it
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Declared before the Row, so the input row is drawn above the hint.
            HintText(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .offset(hintOffset.x.dp, hintOffset.y.dp),
                text = stringResource(id = R.string.payment_cvv_hint),
                fontSize = hintScale.value
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The height is read after the 14 dp vertical padding in the modifier chain, and
                // each new layout writes it to rootPaddingValues, which triggers recomposition.
                BasicTextField(
                    value = textState.value,
                    onValueChange = remember(textState, onValueChange, onComplete) {
                        // Keyed on the callbacks, so a new handler is built whenever the caller
                        // passes different lambdas.
                        CvvChangeHandler(textState, onValueChange, onComplete)
                    },
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 0.dp, vertical = 14.dp)
                        .onGloballyPositioned { rootPaddingValues.value = with(density) { it.size.height.toDp() }.value.roundToInt() }
                        .focusRequester(focusRequester)
                        .bringIntoViewRequester(bringIntoViewRequester)
                        .onFocusChanged(
                            remember(fieldState, textState) { FocusErrorHandler(fieldState, textState) }
                        ),
                    textStyle = textStyle,
                    keyboardOptions = keyboardOptions,
                    keyboardActions = keyboardActions,
                    visualTransformation = visualTransformation,
                    interactionSource = interactionSource,
                )

                // The info button sits to the right of the weighted text field and receives only
                // the click callback.
                InfoButtonContent(onInfoButtonClick)
            }
        }

        // The divider color follows the current field state, so it changes together with the error
        // display.
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = Color(fieldState.value.textColor),
            thickness = 1.dp
        )

        // The error message slides in and out as the state's highlighted flag changes.
        AnimatedVisibility(
            visible = fieldState.value.highlighted
        ) { FieldErrorText(stringResource(id = R.string.error_cvv_invalid)) }
    }
}
