/*
 * Builds a verification-code entry screen in Compose. Verify2dScreen records a screen view once,
 * then places Verify2dContent inside a Scaffold that has inset padding and a top bar whose back
 * arrow navigates back. Verify2dContent stacks a description, VcodeField and a confirm button.
 * VcodeField keeps the typed code in local state and passes each change to its callback, which
 * here is a remembered VerificationCodeValidator built from the view model and isCodeFilled. On
 * each focus change it also derives a field state that drives the hint, divider colour and error
 * text. The button is enabled by isCodeFilled and shows loading while the view model's state
 * equals Option1Loading.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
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
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.navigationBarsWithImePadding
import com.google.accompanist.insets.statusBarsPadding
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.data.inner.Verify2dData
import kotlin.math.roundToInt

@Composable
internal fun Verify2dContent(
    screenData: Verify2dData,
    viewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {
    // Starts false, so the confirm button is disabled at first. This same state object is handed
    // to the validator below, and the button reads it on every recomposition.
    val isCodeFilled = remember { mutableStateOf(false) }
    // The button's loading flag is true only while this collected value equals
    // PaymentStatus.Option1Loading.
    val progressBtn = viewModel.uiStateFlow.collectAsState()
    Column(
        Modifier.padding(vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            stringResource(id = R.string.verify_2d_description),
            Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center
        )
        VcodeField(
            Modifier
                .padding(top = 16.dp),
            onValueChange = remember { VerificationCodeValidator(viewModel, isCodeFilled) }
        )
        // The weighted spacer takes the leftover height of the column, pushing the button to the
        // bottom of the Scaffold content area.
        Spacer(modifier = Modifier.weight(1f))
        TextButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp),
            text = stringResource(id = R.string.verify_2d_confirm_btn),
            enabled = isCodeFilled.value,
            loading = progressBtn.value == PaymentStatus.Option1Loading,
            onClick = {
                analyticsViewModel.trackButtonClick(PaymentEvent.Verify2D)
                viewModel.confirmVerify2d(screenData)
            }
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun VcodeField(
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit
) {
    // The code lives only here, so callers see it solely through onValueChange.
    val code = remember { mutableStateOf("") }
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val interactionSource = remember { MutableInteractionSource() }
    // Focus is read from the same interaction source the text field receives, so this flag follows
    // the field itself.
    val isFocused by interactionSource.collectIsFocusedAsState()
    val ime = LocalWindowInsets.current.ime
    // Keeps the focused field visible above the keyboard
    LaunchedEffect(ime.isVisible, isFocused) {
        // The effect restarts whenever either key changes and scrolls only when both are true, for
        // example when the keyboard opens while the field already has focus.
        if (ime.isVisible && isFocused) {
            bringIntoViewRequester.bringIntoView()
        }
    }
    // This initial value matches what onFocusChanged computes for an unfocused, empty field, so
    // the field starts in that resting look before any focus event.
    val fieldUiState = remember { mutableStateOf<CvvFieldUiState>(ErrorFieldState(true, false)) }
    // The value is 0 on the first frame, so there is no top padding and the hint offset is
    // computed from 0 until layout reports the real height and triggers recomposition.
    val placeHolderHeight = remember { mutableStateOf(0) } // in dp
    val density = LocalDensity.current
    val hintSize = hintTextSize(fieldUiState.value)
    val hintPosition =
        hintOffset(fieldUiState.value, placeHolderHeight.value.toFloat())
    // Minimum intrinsic width keeps the fillMaxWidth divider and error text as wide as the field
    // rather than the whole screen.
    Column(
        modifier
            .padding(top = placeHolderHeight.value.dp)
            .width(IntrinsicSize.Min),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .width(IntrinsicSize.Max)
                .padding(horizontal = 16.dp)
        ) {
            // The hint is declared before the text field, so the field draws over it. The offset
            // values from hintOffset are applied as dp.
            HintText(
                Modifier
                    .align(Alignment.CenterStart)
                    .offset(hintPosition.x.dp, hintPosition.y.dp),
                stringResource(id = R.string.verify_2d_code_hint),
                hintSize.value
            )
            BasicTextField(
                value = code.value,
                modifier = Modifier
                    .padding(vertical = 14.dp)
                    .onGloballyPositioned {
                        // This modifier follows the padding, so it measures the field without its
                        // 14dp margins. For example, 44px at density 2.0 becomes 22dp, which is
                        // then stored as 22.
                        placeHolderHeight.value = with(density) { it.size.height.toDp() }.value.roundToInt()
                    }
                    .focusRequester(focusRequester)
                    .bringIntoViewRequester(bringIntoViewRequester)
                    .onFocusChanged { focus ->
                        fieldUiState.value = ErrorFieldState(
                            !focus.isFocused && code.value.isEmpty(),
                            !focus.isFocused && code.value.isNotEmpty() && code.value.length != 6
                        )
                    },
                onValueChange = {
                    code.value = it
                    onValueChange(it)
                },
                interactionSource = interactionSource,
                textStyle = TextStyle(
                    color = Color(VelvetecSDK.getAppStyle().editTextStyle.textColor),
                    fontSize = 16.sp,
                    fontFamily = FontFamily(Font(VelvetecSDK.getAppStyle().editTextStyle.textFont))
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = {
                    focusManager.clearFocus()
                }),
                visualTransformation = PasswordVisualTransformation()
            )
        }

        // The divider colour comes from the current field state, so it changes together with the
        // error text.
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = Color(fieldUiState.value.textColor),
            thickness = 1.dp
        )

        // The error message appears or hides with an animation according to the state's
        // highlighted flag.
        AnimatedVisibility(
            visible = fieldUiState.value.highlighted
        ) {
            Text(
                modifier = Modifier.padding(horizontal = 5.dp),
                text = stringResource(R.string.verify_2d_code_error),
                style = TextStyle(
                    colorResource(id = R.color.card_holder_border_error),
                    fontSize = 13.sp,
                )
            )
        }
    }
}

@Composable
internal fun Verify2dScreen(
    navController: NavController,
    screenData: Verify2dData,
    viewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {
    // The Unit key makes this run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        analyticsViewModel.trackScreen(PaymentType.Verification2D)
    }
    // The inset padding keeps the content clear of the status bar, the navigation bar and the
    // on-screen keyboard.
    Scaffold(
        modifier = Modifier
            .navigationBarsWithImePadding()
            .statusBarsPadding(),
        topBar = {
            AppTopBar(stringResource(R.string.verify_2d_title), false, R.drawable.ic_arrow_back) {
                // The back arrow pops this destination off the navigation stack.
                navController.popBackStack()
            }
        },
    ) {
        Verify2dContent(
            screenData = screenData,
            viewModel = viewModel,
            analyticsViewModel = analyticsViewModel
        )
    }
}
