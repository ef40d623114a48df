package com.tortevex.fitify.domain.formatter

import kotlin.math.roundToInt

object LengthOperator {

    /**
     * @param ft - length in feet
     *
     * @return length in inches
     */
    fun ftToIn(ft: Double): Double {
        return ft * 12
    }

    /**
     * @param inches - length in inches
     *
     * @return length in feet, rounded down
     */
    fun inToFt(inches: Int): Int {
        // Float division then toInt() truncates toward zero, so 71 inches gives 5 feet.
        return (inches / 12f).toInt()
    }

    /**
     * @param cm - length in centimeters
     *
     * @return length in inches, rounded
     */
    fun cmToIn(cm: Int): Int {
        // One inch is exactly 2.54 cm, so 180 cm gives 70.87, rounded to 71.
        return (cm / 2.54).roundToInt()
    }

    fun inToCm(inches: Int): Int {
        return (inches * 2.54).roundToInt()
    }
}
