/*
 * Flow collector that ignores each emitted value and sets the CardPaymentViewModel's paymentStatus
 * back to PaymentStatus.Idle, then returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class IdleStateCollectorC implements FlowCollector {
   public final CardPaymentViewModel viewModel;

   public IdleStateCollectorC(CardPaymentViewModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      this.viewModel.paymentStatus.setValue(PaymentStatus.Idle);
      return Unit.INSTANCE;
   }
}
