/*
 * Calls reload on the held ReloadPresenter once for each value the collected flow emits; the value
 * itself is ignored.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ReloadCollector implements FlowCollector {
   public final ReloadPresenter presenter;

   public ReloadCollector(ReloadPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      this.presenter.reload();
      return Unit.INSTANCE;
   }
}
