/*
 * Takes pairs of a payment result and a show-success flag from a Kotlin flow and finishes the card
 * payment activity with them.
 */
package unnamed;

import com.velvetec.ecomsdk.data.payment_result.PaymentResult;
import com.velvetec.ecomsdk.ui.card.CardPaymentActivity;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class CardPaymentResultCollector implements FlowCollector {
   public final CardPaymentActivity activity;

   public CardPaymentResultCollector(CardPaymentActivity activity) {
      this.activity = activity;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      Pair pair = (Pair)value;
      PaymentResult result = (PaymentResult)pair.component1();
      boolean showSuccess = (Boolean)pair.component2();
      CardPaymentActivity._access$getAnalyticsViewModel(this.activity).trackPaymentResult(result);
      AppUtils.finishWithResult(this.activity, result, showSuccess);
      return Unit.INSTANCE;
   }
}
