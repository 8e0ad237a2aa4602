/*
 * Defines Jetpack Compose text composables whose colors, fonts and most sizes come from the style
 * object returned by VelvetecSDK.getAppStyle(), so styled text on screen follows one shared
 * configuration. Each composable reads that style again on every composition, so changes made to
 * it take effect the next time these are composed. TextWithSubtitle is built from HintText and
 * TextBody, and the other composables stand alone. There is no call order to keep beyond having
 * the style available whenever one of them composes.
 */
package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvetec.ecomsdk.VelvetecSDK

/**
 * Centered description text; a configured fontSize of 0f counts as unset and falls back to 16.sp,
 * so 18f renders at 18.sp while 0f renders at 16.sp.
 */
@Composable
fun DescriptionText(modifier: Modifier = Modifier, text: String) {
    Text(
        text = text,
        modifier = modifier,
        color = Color(VelvetecSDK.getAppStyle().descriptionTextStyle.textColor),
        fontSize = if (VelvetecSDK.getAppStyle().descriptionTextStyle.fontSize != 0f) VelvetecSDK.getAppStyle().descriptionTextStyle.fontSize.sp else 16.sp,
        fontFamily = FontFamily(Font(VelvetecSDK.getAppStyle().descriptionTextStyle.font)),
        textAlign = TextAlign.Center
    )
}

/**
 * Hint-colored text whose size comes from the caller, not from the style, defaulting to 12f, which
 * becomes 12.sp.
 */
@Composable
fun HintText(modifier: Modifier = Modifier, text: String, fontSize: Float = 12f) {
    Text(
        text = text,
        modifier = modifier,
        color = Color(VelvetecSDK.getAppStyle().editTextStyle.hintTextColor),
        fontSize = fontSize.sp,
        fontFamily = FontFamily(Font(VelvetecSDK.getAppStyle().editTextStyle.hintFont))
    )
}

/**
 * Body text in the edit-text style's color and font; the caller always supplies the size as a
 * TextUnit, with no fallback.
 */
@Composable
fun TextBody(modifier: Modifier = Modifier, text: String, fontSize: TextUnit) {
    Text(
        text = text,
        modifier = modifier,
        color = Color(VelvetecSDK.getAppStyle().editTextStyle.textColor),
        fontSize = fontSize,
        fontFamily = FontFamily(Font(VelvetecSDK.getAppStyle().editTextStyle.textFont))
    )
}

/**
 * Stacks a hint-styled subtitle above a full-width row that holds the main text and an optional
 * trailing icon.
 */
@Composable
fun TextWithSubtitle(
    modifier: Modifier = Modifier,
    text: String,
    subtitleText: String,
    @DrawableRes iconRes: Int? = null
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The subtitle uses HintText's default size of 12f, while the main text below is fixed at
        // 16.sp.
        HintText(text = subtitleText)
        // Top padding of 8.dp separates the row from the subtitle, and SpaceBetween pushes the
        // icon to the row's far end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp, 8.dp, 0.dp, 0.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            TextBody(text = text, fontSize = 16.sp)
            // With a null iconRes the row shows only the text, and no space is reserved for an
            // icon.
            if (iconRes != null) {
                // A null contentDescription leaves the icon out of accessibility descriptions.
                Image(painter = painterResource(iconRes), contentDescription = null)
            }
        }
    }
}

/**
 * Error text at a fixed 12.sp, colored and fonted from the edit-text style's error settings.
 */
@Composable
fun FieldErrorText(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = Color(VelvetecSDK.getAppStyle().editTextStyle.errorTextColor),
        fontSize = 12.sp,
        fontFamily = FontFamily(Font(VelvetecSDK.getAppStyle().editTextStyle.errorFont))
    )
}

/**
 * Reads editTextStyleAdditional instead of editTextStyle, and its size comes from sizeErrorFont as
 * is, with no 0f fallback.
 */
@Composable
fun FieldErrorTextExtended(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = Color(VelvetecSDK.getAppStyle().editTextStyleAdditional.errorTextColor),
        fontSize = VelvetecSDK.getAppStyle().editTextStyleAdditional.sizeErrorFont.sp,
        fontFamily = FontFamily(Font(VelvetecSDK.getAppStyle().editTextStyleAdditional.errorFont))
    )
}

/**
 * Like HintText, but color, font and size all come from editTextStyleAdditional, so callers cannot
 * override the size.
 */
@Composable
fun HintTextExtended(modifier: Modifier = Modifier, text: String) {
    Text(
        text = text,
        modifier = modifier,
        color = Color(VelvetecSDK.getAppStyle().editTextStyleAdditional.hintTextColor),
        fontSize = VelvetecSDK.getAppStyle().editTextStyleAdditional.sizeHintFont.sp,
        fontFamily = FontFamily(Font(VelvetecSDK.getAppStyle().editTextStyleAdditional.hintFont))
    )
}

/**
 * Uses the same 0f-means-unset rule and 16.sp fallback as DescriptionText, with
 * nameCompanyTextStyle.
 */
@Composable
fun NameCompanyText(modifier: Modifier = Modifier, text: String) {
    Text(
        text = text,
        modifier = modifier,
        color = Color(VelvetecSDK.getAppStyle().nameCompanyTextStyle.textColor),
        fontSize = if (VelvetecSDK.getAppStyle().nameCompanyTextStyle.fontSize != 0f) VelvetecSDK.getAppStyle().nameCompanyTextStyle.fontSize.sp else 16.sp,
        fontFamily = FontFamily(Font(VelvetecSDK.getAppStyle().nameCompanyTextStyle.font)),
        textAlign = TextAlign.Center
    )
}

/**
 * Uses the 0f-means-unset rule with a larger 26.sp fallback, so a sum stays prominent when no size
 * is configured.
 */
@Composable
fun SumText(modifier: Modifier = Modifier, text: String) {
    Text(
        text = text,
        modifier = modifier,
        color = Color(VelvetecSDK.getAppStyle().sumTextStyle.textColor),
        fontSize = if (VelvetecSDK.getAppStyle().sumTextStyle.fontSize != 0f) VelvetecSDK.getAppStyle().sumTextStyle.fontSize.sp else 26.sp,
        fontFamily = FontFamily(Font(VelvetecSDK.getAppStyle().sumTextStyle.font)),
        textAlign = TextAlign.Center
    )
}

/**
 * Block title shown in upper case on its own background at a fixed 12.sp with 0.4.sp letter
 * spacing.
 */
@Composable
fun TitleText(modifier: Modifier = Modifier, text: String) {
    // The background is applied before the padding, so the colored area also covers the 16.dp by
    // 8.dp padding around the text.
    Text(
        text = text.uppercase(),
        modifier = modifier
            .background(color = Color(VelvetecSDK.getAppStyle().blockTitleTextStyle.backgroundColor))
            .padding(horizontal = 16.dp, vertical = 8.dp),
        style = TextStyle(
            color = Color(VelvetecSDK.getAppStyle().blockTitleTextStyle.textColor),
            fontSize = 12.sp,
            letterSpacing = 0.4.sp,
            fontFamily = FontFamily(Font(VelvetecSDK.getAppStyle().blockTitleTextStyle.font))
        )
    )
}
