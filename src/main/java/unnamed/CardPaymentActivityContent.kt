/*
 * Renders the card payment screen: the shared scaffold wraps header content built for the given
 * activity.
 */
package unnamed

import androidx.compose.runtime.Composable

import com.velvetec.ecomsdk.ui.card.CardPaymentActivity

class CardPaymentActivityContent(private val activity: CardPaymentActivity) {
  @Composable
  operator fun invoke() {
    CardPaymentScaffold { CardPaymentHeaderContent(activity)() }
  }
}
