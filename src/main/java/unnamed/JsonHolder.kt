package unnamed

import kotlinx.serialization.json.Json

/** The SDK's one Json: requests, responses and navigation arguments. */
object JsonHolder {
    val json = Json(builderAction = JsonConfigurer)
}
