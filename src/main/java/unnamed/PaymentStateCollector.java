/*
 * Flow collector that discards each emitted value and puts the CardViewModel's paymentStatus back
 * to PaymentStatus.Idle, returning Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class PaymentStateCollector implements FlowCollector {
   public final CardViewModel viewModel;

   public PaymentStateCollector(CardViewModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      this.viewModel.paymentStatus.setValue(PaymentStatus.Idle);
      return Unit.INSTANCE;
   }
}
