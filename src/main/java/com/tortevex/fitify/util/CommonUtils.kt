/*
 * Small helpers for clamping an int, making a seeded random generator and finding an enum constant
 * by exact name, with null when none matches.
 */
package com.tortevex.fitify.util

import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random

fun clipToRange(value: Int, lower: Int, upper: Int) = max(lower, min(value, upper))

fun createRandomGenerator(seed: Long): Random = Random(seed)

inline fun<reified T : Enum<T>> enumValueOfOrNull(name: String): T? =
    enumValues<T>().firstOrNull { it.name == name }
