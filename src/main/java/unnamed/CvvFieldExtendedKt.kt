/*
 * Renders a masked CVV text field with an info button and an animated error line, styled entirely
 * from VelvetecSDK.getAppStyle(). Keystrokes go to CvvChangeHandler, which receives the local text
 * state and the caller's onValueChange and onComplete. Focus changes go to FocusChangeHandler2,
 * which receives the focus, text and error states. The border reads isFocusedState and the error
 * line reads errorState, so each redraws when its state changes. Separately, the interaction
 * source's focus flag and the keyboard inset decide when the field is scrolled into view.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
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

/**
 * The text lives in local state seeded once from value; that remember has no key, so later changes
 * to the value argument do not reach the field. focusRequester is required so the caller can move
 * focus here.
 */
@Composable
fun CvvFieldExtended1(
    modifier: Modifier = Modifier,
    value: String = "",
    focusRequester: FocusRequester,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    onValueChange: (String) -> Unit,
    onComplete: () -> Unit,
    onInfoButtonClick: () -> Unit,
) {

    // Attached to the TextField below; bringIntoView only has an effect once this requester sits
    // on a laid-out node.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val interactionSource = remember { MutableInteractionSource() }
    // Focus as reported by the TextField's own interaction events, used only for scrolling; the
    // border reads isFocusedState instead.
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Keyboard inset from the accompanist insets provider, so an insets provider must exist higher
    // in the tree.
    val ime = LocalWindowInsets.current.ime
    // Restarts whenever keyboard visibility or focus flips: focusing the field while the keyboard
    // is open, or opening the keyboard while focused, scrolls the field clear of it, while losing
    // focus does nothing.
    LaunchedEffect(ime.isVisible, isFocused) {
        if (ime.isVisible && isFocused) bringIntoViewRequester.bringIntoView()
    }
    val state = remember { mutableStateOf(value) }
    // Starts as ErrorFieldState(true, false); the error text below shows only while its
    // highlighted flag is set.
    val errorState =
        remember { mutableStateOf<CvvFieldUiState>(ErrorFieldState(true, false)) }
    // Drives the border width and colour; the only code given this state is the handler passed to
    // onFocusChanged.
    val isFocusedState = remember { mutableStateOf(false) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // The indicator lines are transparent, so the rounded border drawn by the modifier is
            // the only outline.
            TextField(
                modifier = Modifier
                    .focusRequester(focusRequester = focusRequester)
                    .bringIntoViewRequester(bringIntoViewRequester)
                    .onFocusChanged(
                        remember(isFocusedState, errorState, state) {
                            // Keyed on the three state holders, which keep their identity after
                            // first composition, so one handler instance serves every focus event.
                            FocusChangeHandler2(isFocusedState, state, errorState)
                        }
                    )
                    .border(
                        BorderStroke(
                            width = if (isFocusedState.value) VelvetecSDK.getAppStyle().editTextStyleAdditional.sizeFocusedBorderThickness.dp else VelvetecSDK.getAppStyle().editTextStyleAdditional.sizeUnfocusedBorderThickness.dp,
                            color = if (isFocusedState.value) Color(VelvetecSDK.getAppStyle().editTextStyleAdditional.focusedBorderColor) else Color(
                                VelvetecSDK.getAppStyle().editTextStyleAdditional.unfocusedBorderColor
                            )
                        ), shape = RoundedCornerShape(VelvetecSDK.getAppStyle().editTextStyleAdditional.sizeRoundedCornerShape),
                    ),
                textStyle = TextStyle(
                    color = Color(VelvetecSDK.getAppStyle().editTextStyleAdditional.textColor),
                    fontSize = VelvetecSDK.getAppStyle().editTextStyleAdditional.sizeTextFont.sp,
                    fontFamily = FontFamily(Font(VelvetecSDK.getAppStyle().editTextStyleAdditional.textFont))
                ),
                value = state.value,
                onValueChange = remember(state, onValueChange, onComplete) {
                    // Rebuilt only when a key changes; callers passing fresh lambdas on every
                    // recomposition therefore get a new handler each time.
                    CvvChangeHandler(state, onValueChange, onComplete)
                },
                label = { Text(text = stringResource(id = R.string.payment_cvv_hint)) },
                visualTransformation = PasswordVisualTransformation(),
                colors = TextFieldDefaults.textFieldColors(
                    backgroundColor = Color.Transparent,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    cursorColor = Color.Black
                ),
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                interactionSource = interactionSource,
                trailingIcon = { InfoButtonContent(onInfoButtonClick = onInfoButtonClick) }
            )
        }

        // Animates the fixed "Invalid" message in and out with the highlighted flag instead of
        // removing it abruptly.
        AnimatedVisibility(visible = errorState.value.highlighted) {
            Text(
                modifier = Modifier.absolutePadding(left = 10.dp),
                text = "Invalid",
                color = Color(VelvetecSDK.getAppStyle().editTextStyleAdditional.errorTextColor),
                fontSize = VelvetecSDK.getAppStyle().editTextStyleAdditional.sizeErrorFont.sp,
                fontFamily = FontFamily(Font(VelvetecSDK.getAppStyle().editTextStyleAdditional.errorFont))
            )
        }
    }

}
