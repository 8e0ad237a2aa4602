/*
 * Activity result contract that launches the card scanner and returns the scanned card, or null.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.ContextCompat
import com.velvetec.ecomsdk.R
import io.card.payment.CardIOActivity
import io.card.payment.CreditCard

public object CardScanContract : ActivityResultContract<Unit, CreditCard?>() {
  public override fun createIntent(context: Context, input: Unit): Intent {
    // The extras require an expiry date, hide the logo and skip the confirmation and manual-entry
    // screens. They also keep the app theme and set localized instructions and a guide color.
    val intent = Intent(context, CardIOActivity::class.java).apply {
        putExtra("io.card.payment.requireExpiry", true)
        
        putExtra("io.card.payment.hideLogo", true)
        
        putExtra("io.card.payment.suppressConfirmation", true)
        
        putExtra("io.card.payment.suppressManual", true)
        
        putExtra("io.card.payment.keepApplicationTheme", true)
        
        putExtra("io.card.payment.scanInstructions",
            context.getResources().getString(R.string.payment_card_scan_instructions))
        
        putExtra("io.card.payment.guideColor", ContextCompat.getColor(context,
            R.color.purple_700))
    }
    return intent
  }

  public override fun parseResult(resultCode: Int, intent: Intent?): CreditCard? {
    if (intent == null) return null
    // Because confirmation is suppressed, a finished scan returns this result code. A cancel or
    // any other code yields null, as does a missing intent.
    return if (resultCode == CardIOActivity.RESULT_CONFIRMATION_SUPPRESSED) {
      intent.getParcelableExtra("io.card.payment.scanResult")
    } else null
  }
}
