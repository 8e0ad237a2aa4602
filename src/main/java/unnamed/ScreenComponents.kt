/*
 * Compose building blocks of the SDK's payment screens: the top bar, the theme, the CVV help
 * dialog, the saved card's mask and the card form. PaymentDetailsContent holds the entered number,
 * expiry and CVV in saveable state and hands every change to CardViewModel through submitCard,
 * submit and submitText. After each composition it sets the caller's error flag from
 * isValidCardNumber, isValidExpiry and the CVV length. Each field is an InputField, which colours
 * its divider and shows its error text only while it is not focused. CardNumberField and
 * ExpiryField copy their initial value into remembered state, so a card scan changes the key
 * around them to make them read the scanned values.
 */
package unnamed

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateOffset
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.Text
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.VelvetecSDK
import java.time.YearMonth
import java.util.Locale

/**
 * Top bar of the SDK screens: a back (close) button, the title and, once the content is scrolled, a divider.
 * @param iconRes icon of the back button; 0 takes the style's backButtonIconId.
 * @param onBack back button action; no button when null.
 */
@Composable
fun AppTopBar(title: String, isScrolled: Boolean, @DrawableRes iconRes: Int = 0, onBack: (() -> Unit)? = null) {
    // The style is read on every composition, so colours and fonts follow the SDK's current app
    // style.
    val style = VelvetecSDK.getAppStyle()
    Column(Modifier.fillMaxWidth().background(Color(style.toolbarColor))) {
        Row(Modifier.fillMaxWidth().height(56.dp), verticalAlignment = Alignment.CenterVertically) {
            if (onBack != null) {
                // The button is shown only when there is a back action, and its icon falls back to
                // the style's icon when iconRes is 0.
                IconButton(onClick = onBack) {
                    Image(
                        painterResource(if (iconRes != 0) iconRes else style.backButtonIconId),
                        contentDescription = stringResource(R.string.btn_back)
                    )
                }
            }
            Text(
                text = title,
                modifier = Modifier.weight(1f).padding(horizontal = 16.dp),
                color = Color(style.titleTextStyle.textColor),
                fontSize = if (style.titleTextStyle.fontSize != 0f) style.titleTextStyle.fontSize.sp else 16.sp,
                fontFamily = FontFamily(Font(style.titleTextStyle.font)),
                textAlign = TextAlign.Center,
                maxLines = 1
            )
            // This spacer is as wide as the back button, so the centred title stays centred in the
            // whole bar and not only in the space beside the button.
            if (onBack != null) Spacer(Modifier.width(48.dp))
        }
        // The divider appears only once the caller reports scrolled content, separating the bar
        // from the content beneath it.
        if (isScrolled) Divider(color = ColorPalette.dividerColor)
    }
}

/** The SDK's material theme: the style's background and the SDK's shapes. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val background = Color(VelvetecSDK.getAppStyle().background)
    // Background and surface share one colour, so surfaces blend into the screen; large shapes get
    // square corners.
    MaterialTheme(
        colors = lightColors(background = background, surface = background),
        shapes = Shapes(small = RoundedCornerShape(4.dp), medium = RoundedCornerShape(4.dp), large = RoundedCornerShape(0.dp)),
        content = content
    )
}

/**
 * Help icon button whose click the caller handles; its content description reuses the CVV dialog
 * title.
 */
@Composable
fun InfoButtonContent(onInfoButtonClick: () -> Unit) {
    IconButton(onClick = onInfoButtonClick) {
        Image(painterResource(R.drawable.ic_help), contentDescription = stringResource(R.string.dialog_cvv_title))
    }
}

/** Dialog explaining where the CVV is, closed by its OK button. */
@Composable
fun CvvInfoDialog(title: String, info: String, onClose: () -> Unit) {
    val style = VelvetecSDK.getAppStyle().dialogStyle
    AlertDialog(
        onDismissRequest = onClose,
        title = DialogTextContent(title, Color(style.title.textColor), FontFamily(Font(style.title.font))),
        text = { Text(info, color = Color(style.description.textColor), fontFamily = FontFamily(Font(style.description.font))) },
        confirmButton = {
            Button(
                onClick = onClose,
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent),
                elevation = ButtonDefaults.elevation(0.dp, 0.dp)
            ) {
                Text(stringResource(R.string.btn_ok), color = Color(style.button.textColor), fontFamily = FontFamily(Font(style.button.font)))
            }
        }
    )
}

/** The saved card the payment is made from: its mask and brand icon. */
@Composable
fun CardMaskInfo(text: String, modifier: Modifier = Modifier) {
    // The brand is found from the mask text itself; when no icon exists for it, the row shows the
    // mask alone.
    val cardIcon = CardIcons.iconFor(CardIcons.fromNumber(text))
    Column(modifier.padding(bottom = 16.dp)) {
        TitleText(Modifier.fillMaxWidth(), stringResource(R.string.transfer_sender_card_title))
        HintText(Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp), stringResource(R.string.payment_card_number_hint))
        Row(Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            TextBody(Modifier.weight(1f), text, 16.sp)
            if (cardIcon != null) Image(painterResource(cardIcon), contentDescription = null)
        }
    }
}

/** Font size of a field's hint: large inside the empty field, small above it. */
@Composable
internal fun hintTextSize(state: CvvFieldUiState): State<Float> = animateFloatAsState(state.textSize, tween(300))

/** Offset (dp) of a field's hint: none inside the empty field, raised by half the field height above it. */
@Composable
internal fun hintOffset(state: CvvFieldUiState, offsetY: Float): Offset =
    updateTransition(state.textSize > 12f).animateOffset({ getHintOffset() }) { inField ->
        if (inField) Offset.Zero else Offset(0f, -offsetY / 2)
    }.value

/** Card number field: digits only, grouped by the card brand, with the brand icon and an optional card.io scan button. */
@Composable
internal fun CardNumberField(
    modifier: Modifier = Modifier,
    value: String = "",
    focusRequester: FocusRequester,
    keyboardOptions: KeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    onValueChange: (String) -> Unit,
    onComplete: () -> Unit,
    onScanClick: (() -> Unit)? = null,
) {
    // These states are remembered once, so a later change of value from the caller is not picked
    // up; PaymentDetailsContent recreates the field through its key for that.
    val cardType = remember { mutableStateOf(CardIcons.fromNumber(value)) }
    val number = remember { mutableStateOf(value) }
    val cardIcon = remember { mutableStateOf(CardIcons.iconFor(cardType.value)) }
    val cardValid = remember { mutableStateOf<Boolean?>(null) }
    InputField(
        modifier, number.value, stringResource(R.string.payment_card_number_hint), focusRequester, keyboardOptions, keyboardActions,
        CardNumberVisualTransformation(cardType.value),
        isError = number.value.isNotEmpty() && !number.value.isValidCardNumber(),
        errorText = stringResource(R.string.error_card_number_invalid),
        onValueChange = remember { CardNumberChangeHandler(cardType, number, onValueChange, cardIcon, cardValid, onComplete) }
    ) {
        // The brand icon is hidden only once the number is known to be invalid (false); while the
        // check has no result yet (null) it is still shown.
        cardIcon.value?.takeIf { cardValid.value != false }?.let { Image(painterResource(it), contentDescription = null) }
        if (onScanClick != null) {
            IconButton(onClick = onScanClick) {
                Image(painterResource(R.drawable.ic_scan_card), stringResource(R.string.payment_card_scan_instructions))
            }
        }
    }
}

/** Expiry date field: MMYY digits shown as MM/YY. */
@Composable
internal fun ExpiryField(
    modifier: Modifier = Modifier,
    value: String = "",
    focusRequester: FocusRequester,
    onValueChange: (String) -> Unit,
    onComplete: () -> Unit,
) {
    val expiry = remember { mutableStateOf(value) }
    InputField(
        modifier, expiry.value, stringResource(R.string.payment_expiration_date_hint), focusRequester,
        KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next), KeyboardActions(onNext = { onComplete() }),
        ExpiryVisualTransformation,
        isError = expiry.value.isNotEmpty() && !expiry.value.isValidExpiry(),
        errorText = stringResource(R.string.error_expiration_date_invalid),
        onValueChange = { text ->
            val digits = text.filter { it.isDigit() }
            if (digits.length <= 4) {
                expiry.value = digits
                onValueChange(digits)
                // A fourth digit completes the date and moves on; in the card form this focuses
                // the CVV field.
                if (digits.length == 4) onComplete()
            }
        }
    )
}

/** A number of the length of its brand that passes the brand's check. */
internal fun String.isValidCardNumber(): Boolean = length == CardIcons.fromNumber(this).maxLength && CardIcons.isValid(this)

/** MMYY with a month of 1 to 12, not before the current month. */
internal fun String.isValidExpiry(): Boolean {
    // Only exactly four digits pass; "512" or "05/26" is rejected here.
    if (length != 4 || any { !it.isDigit() }) return false
    // The month is the first two digits, so "1305" has month 13 and fails the range check below.
    val month = substring(0, 2).toInt()
    // YY is read as 2000 + YY, so every year falls between 2000 and 2099, and a date is valid
    // through its whole month, up to and including the current one.
    return month in 1..12 && !YearMonth.of(2000 + substring(2).toInt(), month).isBefore(YearMonth.now())
}

/** A single-line field with its hint above, a divider below and the error shown once the field is left. */
@Composable
private fun InputField(
    modifier: Modifier,
    value: String,
    hint: String,
    focusRequester: FocusRequester,
    keyboardOptions: KeyboardOptions,
    keyboardActions: KeyboardActions,
    visualTransformation: VisualTransformation,
    isError: Boolean,
    errorText: String,
    onValueChange: (String) -> Unit,
    trailing: @Composable RowScope.() -> Unit = {},
) {
    val style = VelvetecSDK.getAppStyle().editTextStyle
    val isFocused = remember { mutableStateOf(false) }
    // The error is held back while the user is typing in the field and appears once focus leaves
    // it.
    val showError = isError && !isFocused.value
    Column(modifier) {
        HintText(text = hint)
        Row(verticalAlignment = Alignment.CenterVertically) {
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 14.dp)
                    .focusRequester(focusRequester)
                    .onFocusChanged { isFocused.value = it.isFocused },
                textStyle = TextStyle(color = Color(style.textColor), fontSize = 16.sp, fontFamily = FontFamily(Font(style.textFont))),
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                visualTransformation = visualTransformation,
                singleLine = true
            )
            trailing()
        }
        // The divider turns to the style's error colour together with the error text, otherwise it
        // uses the hint colour.
        Divider(color = Color(if (showError) style.errorTextColor else style.hintTextColor), thickness = 1.dp)
        AnimatedVisibility(visible = showError) { FieldErrorText(errorText, Modifier.padding(top = 4.dp)) }
    }
}

/**
 * Card form: number (or a card.io scan), expiry and CVV, each handed to the view model as entered.
 * @param isDateErrorState set to true while the form is not complete and valid.
 * @param extended CVV field styled by EditTextStyleAdditional.
 */
@Composable
internal fun PaymentDetailsContent(viewModel: CardViewModel, isDateErrorState: MutableState<Boolean>, extended: Boolean = false) {
    val focusManager = LocalFocusManager.current
    // One focus requester per field lets each completed field hand focus to the next one.
    val (numberRef, expiryRef, cvvRef) = remember { FocusRequester.createRefs() }
    // Saveable: back from an error the form still holds the card
    val number = rememberSaveable { mutableStateOf("") }
    val expiry = rememberSaveable { mutableStateOf("") }
    val cvv = rememberSaveable { mutableStateOf("") }
    // Counter of successful scans, used only as the key that rebuilds the fields.
    val scans = remember { mutableStateOf(0) }
    val cvvHelp = remember { mutableStateOf(false) }
    val scanLauncher = rememberLauncherForActivityResult(CardScanContract) { card ->
        if (card != null) {
            // The scanned number goes to both the form state and the view model, keeping them in
            // step as typed input does.
            number.value = card.cardNumber
            viewModel.submitCard(card.cardNumber)
            // card.io gives the month and the four-digit year; the form keeps MMYY
            if (card.expiryMonth != 0 && card.expiryYear != 0) {
                // Example: month 3 and year 2031 become "0331"; the month is padded to two digits
                // and only the last two digits of the year are kept.
                expiry.value = "%02d%02d".format(Locale.US, card.expiryMonth, card.expiryYear % 100)
                viewModel.submit(expiry.value)
            }
            // Incremented after both values are set, so the rebuilt fields start from the scanned
            // number and expiry.
            scans.value++
        }
    }
    SideEffect {
        // SideEffect runs after every successful composition, so the flag follows each change; the
        // CVV counts as complete only at exactly three characters.
        isDateErrorState.value = !(number.value.isValidCardNumber() && expiry.value.isValidExpiry() && cvv.value.length == 3)
    }
    val onCvvChange: (String) -> Unit = {
        cvv.value = it
        viewModel.submitText(it)
    }
    val cvvOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done)
    // Done on the CVV keyboard clears focus, which also lets InputField show any pending errors.
    val cvvActions = KeyboardActions(onDone = { focusManager.clearFocus() })

    // A scan recreates the fields with the scanned values
    key(scans.value) {
        Column(Modifier.padding(horizontal = 16.dp)) {
            CardNumberField(
                value = number.value,
                focusRequester = numberRef,
                keyboardActions = KeyboardActions(onNext = { expiryRef.requestFocus() }),
                onValueChange = {
                    number.value = it
                    viewModel.submitCard(it)
                },
                onComplete = { expiryRef.requestFocus() },
                onScanClick = { scanLauncher.launch(Unit) }
            )
            Row(Modifier.padding(top = 16.dp), verticalAlignment = Alignment.Top) {
                ExpiryField(
                    modifier = Modifier.weight(0.5f),
                    value = expiry.value,
                    focusRequester = expiryRef,
                    onValueChange = {
                        expiry.value = it
                        viewModel.submit(it)
                    },
                    onComplete = { cvvRef.requestFocus() }
                )
                Spacer(Modifier.width(16.dp))
                // Both CVV variants take the same value, focus, keyboard settings and change
                // handler; the trailing lambda opens the CVV help dialog.
                if (extended) {
                    CvvFieldExtended1(Modifier.weight(0.5f), cvv.value, cvvRef, cvvOptions, cvvActions, onCvvChange, { focusManager.clearFocus() }) {
                        cvvHelp.value = true
                    }
                } else {
                    CvvField(Modifier.weight(0.5f), cvv.value, cvvRef, cvvOptions, cvvActions, onCvvChange, { focusManager.clearFocus() }) {
                        cvvHelp.value = true
                    }
                }
            }
        }
    }
    // The dialog stays shown until its OK button or a dismiss resets the flag.
    if (cvvHelp.value) {
        CvvInfoDialog(stringResource(R.string.dialog_cvv_title), stringResource(R.string.dialog_cvv_description)) {
            cvvHelp.value = false
        }
    }
}
