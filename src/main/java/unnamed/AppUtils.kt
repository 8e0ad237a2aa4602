/*
 * Extension helpers for a payment SDK's screens: they turn currency codes and app-style types into
 * localized labels, format amounts, expiry dates and card numbers, give a context the SDK's chosen
 * language, and return a payment result to the calling activity. Several of them read global
 * settings from VelvetecSDK, so their output follows whatever language and app style are set
 * there.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.LocaleList
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.data.payment_result.PaymentResult
import java.util.Locale
import kotlin.Pair
import kotlin.to

@Composable
fun String.getCurrencyString(): String = if (this == "UAH") {
    // Only "UAH" is swapped for a string resource; any other code, e.g. "USD", is returned
    // unchanged.
    stringResource(R.string.currency_uah)
} else {
    this
}

/**
 * Locale.US keeps a dot as the decimal separator on every device; two places are kept, e.g. 12.5
 * gives "12.50".
 */
fun formatAmount(amount: Double): String =
    String.format(Locale.US, "%.2f", amount)

// Passes the payment outcome back to the caller; the activity stays open when keepOpen is set.
fun ComponentActivity.finishWithResult(result: PaymentResult, keepOpen: Boolean) {
    val intent = Intent()
    if (result.isSuccess) {
        // On success the caller gets the bill and the Google Pay flag with RESULT_OK; on failure
        // it gets the code and message with RESULT_CANCELED.
        intent.putExtra("BILL", result.bill)
        intent.putExtra("PAID_WITH_GOOGLE_PAY", result.paidWithGooglePay)
        setResult(Activity.RESULT_OK, intent)
    } else {
        intent.putExtra("ERROR_CODE", result.code)
        intent.putExtra("ERROR_MESSAGE", result.message)
        setResult(Activity.RESULT_CANCELED, intent)
    }
    // The result is set before finish so it is already in place when the activity closes.
    if (!keepOpen) finish()
}

fun Context.withAppLocale(): Context {
    // Language.SYSTEM (""): the device's language, not the root locale
    if (VelvetecSDK.getLanguage().isEmpty()) return this
    val config = resources.configuration
    // The stored language code goes straight into Locale, so a value such as "uk" selects that
    // language for resources.
    val locale = Locale(VelvetecSDK.getLanguage())
    val localeList = android.os.LocaleList(locale)

    config.setLocales(localeList)
    // Callers must load resources from the returned context; the receiver keeps its own resources.
    return createConfigurationContext(config)
}

// Inserts a slash after the first two characters, e.g. "1225" becomes "12/25".
fun String.formatExpiry(): String {
    // Needs at least four characters, or substring throws; anything after the fourth character is
    // dropped.
    return buildString {
        append(this@formatExpiry.substring(0, 2))
        append("/")
        append(this@formatExpiry.substring(2, 4))
    }
}

fun Boolean.toYesNo(): String = if (this) "Y" else "N"

@Composable
fun String.getOrderDescriptionTextAndSubtitle(): Pair<String, String> {
    // Style type 1 wraps the string in the phone_code resource; every other type shows it as it
    // is.
    val title = when (VelvetecSDK.getAppStyle().type) {
        0 -> this
        1 -> stringResource(R.string.phone_code, this)
        else -> this
    }
    // Types 0, 1 and 2 each have their own hint, and any other type gets an empty label.
    val payLabel = when (VelvetecSDK.getAppStyle().type) {
        0 -> stringResource(R.string.payment_description_hint)
        1 -> stringResource(R.string.payment_description_phone_hint)
        2 -> stringResource(R.string.payment_account_number)
        else -> ""
    }
    return title to payLabel
}

internal fun String.toCardType(): CardInputState = CardIcons.fromNumber(this)

// Keeps the first six and the last four digits, e.g. "4444331234561111" becomes "444433******1111".
fun String.maskCardNumber(): String =
    if (length > 10) take(6) + "*".repeat(length - 10) + takeLast(4) else this

/**
 * Runs the input field's visual transformation for this card type and keeps only its text, so the
 * number is grouped the way that field shows it.
 */
internal fun String.toCardNumberFormat(type: CardInputState): String =
    CardNumberVisualTransformation(type).filter(AnnotatedString(this)).text.text
