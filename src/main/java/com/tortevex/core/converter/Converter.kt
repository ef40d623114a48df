/*
 * Converts a value of type F into type T, and gives implementers extension helpers that read typed
 * values out of a String-keyed map, yielding null, empty, false or zero when a key is missing or
 * holds another type.
 */
package com.tortevex.core.converter

import com.tortevex.fitify.util.orZero
import com.google.firebase.Timestamp
import kotlin.math.roundToInt

/*
Base converter that defines convert method to get from type F to type T
 */
interface Converter<in F, out T> {

    fun convert(from: F): T

    // extension methods
    fun Map<String, Any?>.extractString(key: String): String? =
        this[key] as? String

    fun Map<String, Any?>.extractStringOrEmpty(key: String): String =
        extractString(key).orEmpty()

    fun Map<String, Any?>.extractStringListOrEmpty(key: String): List<String> =
        extractList<String>(key).orEmpty()

    fun Map<String, Any?>.extractNumberOrNull(key: String): Int? =
        when {
            // A Double is rounded, so 2.5 becomes 3 and 2.4 becomes 2; a Long is narrowed with
            // toInt, which keeps only its low 32 bits; an Int or any other type gives null.
            this[key] is Double -> (this[key] as Double?)?.roundToInt()
            this[key] is Long -> (this[key] as Long?)?.toInt()
            else -> null
        }

    fun Map<String, Any?>.extractNumber(key: String): Int =
        extractNumberOrNull(key).orZero()

    fun Map<String, Any?>.extractBooleanOrFalse(key: String): Boolean =
        (this[key] as? Boolean) ?: false

    /**
     * The cast is unchecked for element types, so a list holding other elements still passes as
     * List<T>.
     */
    fun <T> Map<String, Any?>.extractListOrEmpty(key: String): List<T> =
        (this[key] as? List<T>).orEmpty()

    fun <T> Map<String, Any?>.extractList(key: String): List<T>? =
        this[key] as? List<T>

    fun Map<String, Any?>.extractMapOrNull(key: String): Map<String, Any?>? =
        this[key] as? Map<String, Any?>

    fun Map<String, Any?>.extractTimestamp(key: String): Timestamp? =
        this[key] as? Timestamp
}
