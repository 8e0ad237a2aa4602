/*
 * Holds an analytics event's title and raw parameter map; the three-argument constructor ignores
 * its int and delegates.
 */
package unnamed;

import java.util.Map;

public abstract class AnalyticsEvent {
   public final String title;
   public final Map params;

   public AnalyticsEvent(String title, Map params) {
      this.title = title;
      this.params = params;
   }

   public AnalyticsEvent(String title, Map params, int unused) {
      this(title, params);
   }
}
