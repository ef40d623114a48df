/*
 * List helpers that append only non-null values or replace an element in a copy.
 */
package com.tortevex.core.util

fun <T> MutableList<T>.addNotNull(element: T?) = element?.let(this::add)

inline fun <T> List<T>.update(index: Int, item: T): List<T> = toMutableList().apply { this[index] = item }
