/*
 * Calls reload on the held ReloadPresenter once per value emitted by the collected flow, ignoring
 * the value and returning Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ReloadCollectorB implements FlowCollector {
   public final ReloadPresenter presenter;

   public ReloadCollectorB(ReloadPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      this.presenter.reload();
      return Unit.INSTANCE;
   }
}
