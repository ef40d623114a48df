package com.tortevex.fitify.domain.formatter

import com.tortevex.fitify.data.entity.UnitSystem

/**
 * Convert kg to lbs
 */
fun Double.kgToLbs(): Double = WeightOperator.kgToLbs(this)

/**
 * Convert lbs to kg
 */
fun Double.lbsToKg(): Double = WeightOperator.lbsToKg(this)

/**
 * Convert kg to specified unit system
 */
fun Double.kgToUnitSystem(unit: UnitSystem) = WeightOperator.kgToUnitSystem(this, unit)
