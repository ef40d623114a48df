/*
 * Helpers for reading required typed values from a map and writing only present values into one.
 */
package com.tortevex.fitify.util

inline fun <reified T> Map<String, Any?>.getValue(key: String): T {
    // A missing key, a null value and a value of another type all throw the same exception.
    val value = get(key) as? T
    if (value == null) {
        throw InvalidFormatException("Invalid $key")
    }
    return value
}

fun <K, V> MutableMap<K, V>.putIfNotNull(key: K, value: V?) {
    if (value != null) {
        put(key, value)
    }
}

fun <E> MutableMap<String, Any>.putItemsIfNotNull(key: String, items: Array<E>?, transform: (E) -> Any? = { it?.toString() }) {
    // Null or empty arrays add no key, and elements transformed to null are dropped.
    if (!items.isNullOrEmpty()) {
        put(key, items.asSequence().mapNotNull { transform(it) }.toList())
    }
}
