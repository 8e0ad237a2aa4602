/*
 * Collects CreditCard values from a flow and writes each card's expiry into the given state as
 * four digits, month first and then the two-digit year.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import io.card.payment.CreditCard;

import java.util.Locale;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class CardExpiryCollector implements FlowCollector {
   public final MutableState expiryState;

   public CardExpiryCollector(MutableState expiryState) {
      this.expiryState = expiryState;
   }

   public final Unit updateExpiry(CreditCard card) {
      // Month 7 with year 2027 gives "0727"; Locale.US keeps the digits ASCII.
      this.expiryState.setValue(String.format(Locale.US, "%02d%02d", card.expiryMonth, card.expiryYear % 100));
      return Unit.INSTANCE;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      return this.updateExpiry((CreditCard)value);
   }
}
