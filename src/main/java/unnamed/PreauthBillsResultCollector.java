/*
 * Takes pairs of a payment result and a show-success flag from a Kotlin flow, logs the flag, and
 * finishes the preauth card bills activity with them.
 */
package unnamed;

import com.velvetec.ecomsdk.data.payment_result.PaymentResult;
import com.velvetec.ecomsdk.ui.savecard.bills.PreauthCardBillsActivity;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class PreauthBillsResultCollector implements FlowCollector {
   public final PreauthCardBillsActivity activity;

   public PreauthBillsResultCollector(PreauthCardBillsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      return this.onPaymentResult((Pair)value);
   }

   public final Unit onPaymentResult(Pair pair) {
      PaymentResult paymentResult = (PaymentResult)pair.component1();
      boolean showSuccessScreen = (Boolean)pair.component2();
      DebugLog.log("lifecycleScope.launchWhenCreated");
      DebugLog.log("showSuccessScreen = " + showSuccessScreen);
      AppUtils.finishWithResult(this.activity, paymentResult, showSuccessScreen);
      return Unit.INSTANCE;
   }
}
