/*
 * Draws a horizontal separator made of two lines with a short localized label centred between
 * them, all in the palette's divider colour.
 */
package unnamed

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvetec.ecomsdk.R

@Composable
fun PaymentMethodDivider(modifier: Modifier = Modifier) {
    // The caller's modifier is chained after the full width and 16dp padding, so it adds to those
    // settings rather than replacing them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .then(modifier),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both lines take weight 1f, so they split the width left after the label equally and keep
        // it centred.
        Divider(
            modifier = Modifier.weight(1f),
            color = ColorPalette.dividerColor
        )
        // Padding leaves a 12dp gap on each side of the label.
        Text(
            modifier = Modifier.padding(horizontal = 12.dp),
            text = stringResource(id = R.string.payment_or_card_payment_method),
            color = ColorPalette.dividerColor,
            fontSize = 12.sp
        )
        Divider(
            modifier = Modifier.weight(1f),
            color = ColorPalette.dividerColor
        )
    }
}
