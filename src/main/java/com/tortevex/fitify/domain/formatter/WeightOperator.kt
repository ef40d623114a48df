package com.tortevex.fitify.domain.formatter

import com.tortevex.fitify.data.entity.UnitSystem
import com.tortevex.fitify.util.roundTo
import com.tortevex.fitify.util.roundToHalf

object WeightOperator {
    /**
     * Kilograms per pound. kgToLbs divides by it and lbsToKg multiplies by it.
     */
    private const val CONVERT_CONST = 0.45359237

    fun format(weight: Double, decimals: Int = 2): String {
        // One decimal goes through roundToHalf. Any other count goes through roundTo with that
        // many places.
        val value = if (decimals == 1) {
            roundToHalf(weight)
        } else {
            roundTo(weight, decimals)
        }
        return DecimalFormatter.format(value, decimals)
    }

    fun formatFromKg(
        weightInKg: Double,
        decimals: Int = 1,
        unitSystem: UnitSystem
    ): String {
        // The input is always kg and only IMPERIAL converts it. For example, 10 kg becomes about
        // 22.05 lbs, shown with one decimal by default.
        val weight = kgToUnitSystem(weightInKg, unitSystem)
        return format(weight, decimals)
    }

    /**
     * Convert kg to lbs
     *
     * @param weightInKg - weight in kg
     *
     * @return weight in lbs
     */
    fun kgToLbs(weightInKg: Double): Double {
        return weightInKg / CONVERT_CONST
    }

    /**
     * Convert lbs to kg
     *
     * @param weightInLbs - weight in lbs
     *
     * @return weight in kg
     */
    fun lbsToKg(weightInLbs: Double): Double {
        return weightInLbs * CONVERT_CONST
    }

    /**
     * Convert weight in lbs to the specified unit system
     *
     * @param weightInLbs Weight in lbs
     * @param unitSystem Unit system
     *
     * @return Weight in lbs or kg depending on the specified unit system
     */
    fun lbsToUnitSystem(weightInLbs: Double, unitSystem: UnitSystem): Double {
        return when (unitSystem) {
            UnitSystem.METRIC -> lbsToKg(weightInLbs)
            UnitSystem.IMPERIAL -> weightInLbs
        }
    }

    fun kgToUnitSystem(weightInKg: Double, unitSystem: UnitSystem): Double {
        return when (unitSystem) {
            UnitSystem.METRIC -> weightInKg
            UnitSystem.IMPERIAL -> kgToLbs(weightInKg)
        }
    }
}
