/*
 * Resets the TokenPaymentViewModel's stateFlow to PaymentStatus.Idle whenever the collected flow
 * emits, discarding the emitted value and returning Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class PaymentEventCollector implements FlowCollector {
   public final TokenPaymentViewModel viewModel;

   public PaymentEventCollector(TokenPaymentViewModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      this.viewModel.stateFlow.setValue(PaymentStatus.Idle);
      return Unit.INSTANCE;
   }
}
