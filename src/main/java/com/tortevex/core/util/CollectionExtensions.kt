/*
 * Small helpers that toggle membership in lists and sets, or find and remove elements by identity
 * rather than by equals.
 */
package com.tortevex.core.util

fun <T> MutableList<T>.addOrRemoveUnique(element: T): Boolean {
    return if (contains(element)) {
        remove(element)
        false
    } else {
        add(element)
        true
    }
}

fun <E> Collection<E>.containsReference(item: E): Boolean {
    return firstOrNull { it === item } != null
}

fun <E> MutableCollection<E>.removeReference(item: E): Boolean {
    return removeAll { it === item }
}

/**
 * Returns a new set and leaves the receiver unchanged.
 */
fun <T> Set<T>.switchItem(item: T): Set<T> {
    return if (contains(item)) {
        minus(item)
    } else {
        plus(item)
    }
}
