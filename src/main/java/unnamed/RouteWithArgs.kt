package unnamed

import java.net.URLEncoder
import kotlinx.serialization.SerializationStrategy

/**
 * A destination whose argument travels in its route as JSON: "route/{key}".
 * @param route The destination's route.
 * @param serializer Serializer of the argument.
 * @param arg The argument the destination's screen reads.
 */
open class RouteWithArgs<T>(
    val route: String,
    private val serializer: SerializationStrategy<T>,
    private val arg: T,
) {
    fun buildRoute(): String =
        route + "/" + URLEncoder.encode(JsonHolder.json.encodeToString(serializer, arg), "UTF-8").replace("+", "%20")

    override fun toString(): String = route
}
