/*
 * Converts an ingredient amount into the user's preferred unit system. convertUnitsWithPreference
 * picks the metric or imperial path, each path chooses a target unit from the source unit and
 * hands off to convertToUnit, and units it doesn't list are returned unchanged. Every conversion
 * passes through one shared coefficient table.
 */
package com.tortevex.fitify.util

import com.tortevex.fitify.data.entity.UnitSystem
import com.tortevex.fitify.data.entity.nutrition.IngredientUnit

object UnitsConverter {

    /**
     * Each coefficient gives one unit in kilograms for mass or liters for volume. Both kinds share
     * one numeric scale, so a result only makes sense within one kind, and the branches below only
     * pair mass with mass and volume with volume.
     */
    private val unitsConversionMap = mapOf(
        IngredientUnit.OUNCE to 1 * 0.0283495,
        IngredientUnit.POUND to 1 * 0.453592,
        IngredientUnit.FLUID_OUNCE to 1 * 0.0295735,
        IngredientUnit.GRAM to 1 * 0.001,
        IngredientUnit.KILOGRAM to 1 * 1.0,
        IngredientUnit.MILLILITER to 1 * 0.001,
        IngredientUnit.DECILITER to 1 * 0.1,
        IngredientUnit.LITER to 1 * 1.0
    )

    /**
     * Metric mass always becomes ounces, never pounds; for example 1 KILOGRAM gives 1 * 1.0 /
     * 0.0283495, about 35.27 ounces.
     */
    private fun convertToImperial(
        amount: Double,
        sourceUnit: IngredientUnit
    ): Pair<IngredientUnit, Double> {
        return when (sourceUnit) {
            IngredientUnit.GRAM,
            IngredientUnit.KILOGRAM -> convertToUnit(amount, sourceUnit, IngredientUnit.OUNCE)
            IngredientUnit.MILLILITER,
            IngredientUnit.DECILITER,
            IngredientUnit.LITER -> convertToUnit(amount, sourceUnit, IngredientUnit.FLUID_OUNCE)
            else -> Pair(sourceUnit, amount)
        }
    }



    private fun convertToMetric(
        amount: Double,
        sourceUnit: IngredientUnit
    ): Pair<IngredientUnit, Double> {
        return when (sourceUnit) {
            IngredientUnit.OUNCE,
            IngredientUnit.POUND -> convertToUnit(amount, sourceUnit, IngredientUnit.GRAM)
            IngredientUnit.FLUID_OUNCE -> convertToUnit(amount, sourceUnit, IngredientUnit.MILLILITER)
            else -> Pair(sourceUnit, amount)
        }
    }

    private fun convertToUnit(
        amount: Double,
        sourceUnit: IngredientUnit,
        targetUnit: IngredientUnit
    ): Pair<IngredientUnit, Double> {
        // A unit missing from the map counts as coefficient 1.0, the same as kilogram or liter.
        val sourceCoef = unitsConversionMap[sourceUnit] ?: 1.0
        val targetCoef = unitsConversionMap[targetUnit] ?: 1.0
        // The amount is scaled to the base unit and then divided by the target's coefficient; for
        // example 2 POUND to GRAM is 2 * 0.453592 / 0.001 = 907.184.
        return Pair(targetUnit, amount * sourceCoef / targetCoef)
    }



    fun convertUnitsWithPreference(
        amount: Double,
        sourceUnit: IngredientUnit,
        unit: UnitSystem
    ): Pair<IngredientUnit, Double> {
        return when (unit) {
            UnitSystem.METRIC -> convertToMetric(amount, sourceUnit)
            UnitSystem.IMPERIAL -> convertToImperial(amount, sourceUnit)
        }
    }


}
