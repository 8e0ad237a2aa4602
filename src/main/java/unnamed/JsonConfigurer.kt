package unnamed

import kotlinx.serialization.json.JsonBuilder

object JsonConfigurer : (JsonBuilder) -> Unit {
    override fun invoke(p1: JsonBuilder) {
        p1.coerceInputValues = true
        p1.explicitNulls = true
        p1.encodeDefaults = true
        p1.ignoreUnknownKeys = true
    }
}
