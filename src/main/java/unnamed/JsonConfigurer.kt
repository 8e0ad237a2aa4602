/*
 * Sets up a Json builder leniently: unknown keys are ignored, unusable input values fall back to
 * defaults, and defaults and nulls are written out.
 */
package unnamed

import kotlinx.serialization.json.JsonBuilder

object JsonConfigurer : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.coerceInputValues = true
        builder.explicitNulls = true
        builder.encodeDefaults = true
        builder.ignoreUnknownKeys = true
    }
}
