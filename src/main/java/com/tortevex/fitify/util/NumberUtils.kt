/*
 * Numeric helpers for null defaults, time-unit conversions and decimal rounding.
 */
package com.tortevex.fitify.util

import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.roundToInt

fun Double?.orZero() = this ?: 0.0
fun Float?.orZero() = this ?: 0F
fun Int?.orZero() = this ?: 0
fun Long?.orZero() = this ?: 0L

fun Long.getSec(): Int {
    val timeFactor = 1000

    // Rounds up, so 1001 ms gives 2 s.
    return ceil(this / timeFactor.toFloat()).toInt()
}

fun Int.getSecToMin(): Int {
    val timeFactor = 60

    // Rounds to nearest, so 90 s gives 2 min and 89 s gives 1.
    return (this / timeFactor.toFloat()).roundToInt()
}

/**
 * The fraction is taken after truncating toward zero, so 3.456 with 2 decimals gives 0.46 and
 * -3.456 gives -0.46.
 */
fun Double.decimalPart(decimals: Int) = (this - toInt()).roundTo(decimals)

fun Int.getMillis(): Long {
    val timeFactor = 1000

    return ceil(this * timeFactor.toFloat()).toLong()
}

fun Long.getMinutes(): Int {
    val timeFactor = 1000F
    val timeFactorSeconds = 60

    // Rounds up, so 60001 ms gives 2 min.
    return ceil(this / timeFactor / timeFactorSeconds).toInt()
}

fun Int.isOdd() = this % 2 != 0

fun Float.roundTo(decimals: Int = 0): Float {
    val base = 10.0.pow(decimals).toFloat()
    return (this * base).roundToInt() / base
}

fun Double.roundTo(decimals: Int = 0): Double {
    val base = 10.0.pow(decimals)
    return (this * base).roundToInt() / base
}

/**
 * 2.3 doubles to 4.6, rounds to 5 and halves to 2.5.
 */
fun Double.roundToHalf(): Double = round(this * 2) / 2
