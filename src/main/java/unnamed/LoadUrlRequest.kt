/*
 * An analytics event named load_url that carries the given URL.
 */
package unnamed

import kotlin.collections.mapOf

class LoadUrlRequest(
    url: String
) : AnalyticsEvent("load_url", mapOf("url" to url))
