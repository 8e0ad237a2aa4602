package unnamed

import javax.inject.Inject

/** Receives the SDK's analytics events; they go to the debug log. */
class AnalyticsService @Inject constructor() {
    fun track(event: AnalyticsEvent) = DebugLog.log("${event.title} ${event.params}", "ANALYTICS")
}
