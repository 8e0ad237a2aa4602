/*
 * Renders an amount input that cleans every edit with three regexes, keeps the cleaned text in
 * remembered state and passes it to the caller. Each edit strips leading zeros, keeps only the
 * leading part that forms a whole number with up to two decimals, and then drops a leading dot.
 * Each edit also rebuilds the validation state, whose colour and highlight flag drive the divider
 * and the animated error text.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.R

/**
 * The integer part cannot start with zero and the fractional part takes at most two digits. The
 * pattern is not anchored at the end, so find returns the longest valid prefix: "12.345" yields
 * "12.34", and "abc" yields "".
 */
val amountRegex = "^([1-9][0-9]*)?(\\.[0-9]{0,2})?".toRegex()
/**
 * Runs before amountRegex, so "007" becomes "7" and "0.5" becomes ".5".
 */
val leadingZerosRegex = "^0*".toRegex()
/**
 * Runs last, so a fraction-only result such as ".5" becomes "5".
 */
val leadingDotRegex = "^\\.".toRegex()

@Composable
fun TransferAmountField(
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    initialValue: String = "1",
    onValueChange: (amount:String) -> Unit
){
    // Seeded once from initialValue; because remember has no key, later changes to initialValue
    // are ignored.
    var amount by remember {
        mutableStateOf(initialValue)
    }

    // Rebuilt on each recomposition; both branches put the cursor at the end of the text.
    val value = TextFieldValue(amount, selection =  if(amount == "0"){
        TextRange(1)
    } else {
        TextRange(amount.length)
    })
    // Holds this value only until the first edit replaces it.
    var validationState by remember {
        mutableStateOf<CvvFieldUiState>(ErrorFieldState(true, false))
    }

    Column (modifier = modifier
        .padding(top = 8.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        HintText(
            text = stringResource(id = R.string.payment_amount_hint)
        )
        Box {
            // On each edit, an empty or unparseable amount counts as 0.0. Anything outside
            // 1.0..25000.0 is flagged, so "25000.01" is flagged and "1" is not. The caller always
            // receives the cleaned text.
            BasicTextField(modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .focusRequester(focusRequester),
                value = value,
                textStyle = TextStyle(
                    color = Color(VelvetecSDK.getAppStyle().editTextStyle.textColor),
                    fontSize = 16.sp,
                    fontFamily = FontFamily(Font(VelvetecSDK.getAppStyle().editTextStyle.textFont))
                ),
                onValueChange = {v ->
                    amount = v.text
                        .replaceFirst(leadingZerosRegex, "")
                        .let { t -> amountRegex.find(t)?.value.orEmpty() }
                        .replaceFirst(leadingDotRegex, "")
                    validationState = ErrorFieldState(false, (amount.toDoubleOrNull() ?: 0.0) !in 1.0..25000.0)
                    onValueChange.invoke(amount)
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                keyboardActions = keyboardActions
            )
            // The currency label sits over the right end of the field.
            HintText(
                modifier = Modifier.align(Alignment.CenterEnd),
                text = stringResource(id = R.string.currency_uah))
        }
        Divider(modifier = Modifier.fillMaxWidth(),
            color = Color(validationState.textColor),
            thickness = 1.dp)
        // The error text is shown only while validationState.highlighted is true.
        AnimatedVisibility(visible = validationState.highlighted) {
            FieldErrorText(text = stringResource(id = R.string.payment_amount_error)
            )
        }
    }
}
