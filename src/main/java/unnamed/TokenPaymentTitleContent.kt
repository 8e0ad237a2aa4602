/*
 * Top bar body for the token payment screen. It shows the payment title string and a back action
 * tied to the activity. It marks the bar as scrolled whenever the scroll state is away from the
 * top. When Compose reports no change and the composer can skip, the bar is left as it was.
 */
package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.ui.token.payment.TokenPaymentActivity
import kotlin.jvm.internal.Lambda

class TokenPaymentTitleContent(
    private val scrollState: ScrollState,
    private val activity: TokenPaymentActivity,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, it: Int) {
        var flags = it
        if (flags and 0xb == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    2124487042,
                    flags,
                    -1,
                    "com.velvetec.ecomsdk.ui.token.payment.TokenPaymentScreen.<anonymous> (TokenPaymentScreen.kt:94)"
                )
            }
            val stringResource = stringResource(R.string.payment_title, composer, 0)
            // Any nonzero scroll offset counts as scrolled. For example, 0 gives false and 1 or
            // 250 gives true.
            val isScrolled = scrollState.value != 0
            val unusedDefault = 0
            // A new BackClickAction wrapping the activity is created on every run of this body,
            // not remembered.
            val action = BackClickAction(activity)
            val composer = composer
            val changed = 0
            val defaultMask = 4
            AppTopBar.Content(stringResource, isScrolled, unusedDefault, action, composer, changed, defaultMask)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
