/*
 * Shared kotlinx.serialization settings, applied by passing this lambda to a Json builder.
 */
package json

import kotlinx.serialization.json.JsonBuilder

/**
 * Unknown input keys still fail decoding; null properties are omitted when encoding.
 */
val JsonSettings: JsonBuilder.() -> Unit = {
    isLenient = true
    ignoreUnknownKeys = false
    encodeDefaults = true
    coerceInputValues = true
    allowSpecialFloatingPointValues = true
    explicitNulls = false
}
