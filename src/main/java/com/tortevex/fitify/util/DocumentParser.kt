/*
 * Converts loosely typed values, such as fields read from a document map, into Kotlin types,
 * falling back to a default for unhandled types.
 */
package com.tortevex.fitify.util

object DocumentParser {

    fun asBoolean(value: Any?, defaultValue: Boolean = false) = when(value) {
        is String -> value.toBoolean()
        is Boolean -> value
        else -> defaultValue
    }

    fun asDouble(value: Any?, defaultValue: Double = 0.0) = when(value) {
        is String -> value.toDouble()
        is Long -> value.toDouble()
        is Int -> value.toDouble()
        is Double -> value
        else -> defaultValue
    }

    /**
     * Only Long and String are read, so an Int or Double gives the default, and a non-numeric
     * String throws NumberFormatException.
     */
    fun asInt(value: Any?, defaultValue: Int = 0) = when(value) {
        is Long -> value.toInt()
        is String -> value.toInt()
        else -> defaultValue
    }

    /**
     * Elements that aren't Long are skipped, and a non-list gives an empty list.
     */
    fun asIntList(value: Any?) = (value as? List<*>)?.mapNotNull { it as? Long }?.map { it.toInt() }.orEmpty()

    fun asLong(value: Any?, defaultValue: Long = 0L) = when(value) {
        is Long -> value
        is String -> value.toLong()
        else -> defaultValue
    }

    fun asString(value: Any?, default: String = "") = when(value) {
        is String -> value
        else -> default
    }

    fun asStringList(value: Any?) = (value as? List<*>)?.map { it as String }.orEmpty()
}
