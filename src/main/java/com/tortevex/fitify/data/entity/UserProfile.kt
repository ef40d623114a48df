package com.tortevex.fitify.data.entity

import kotlin.math.roundToInt

/**
 * Height and weight are held in units: cm and kg when metric, inches and lbs when imperial.
 */
data class UserProfile(
    val gender: Gender,
    val goal: Goal?,
    val fitness: Fitness?,
    val age: Int?,
    val birthday: String?,
    val height: Int?,
    val weight: Double?,
    val maxImpact: Int?,
    val defaultAbility: Int,
    val units: UnitSystem
) {
    enum class Gender(val code: String) {
        MALE("m"), FEMALE("f"), UNKNOWN("u")
    }

    enum class Goal

    enum class Fitness

    /**
     * A copy with height and weight converted to unitSystem.
     */
    fun copyUnit(unitSystem: UnitSystem): UserProfile = when {
        unitSystem == units -> this
        unitSystem.isMetric -> copy(
            units = unitSystem,
            height = height?.let { (it * CM_PER_INCH).roundToInt() },
            weight = weight?.let { it * KG_PER_LB }
        )
        else -> copy(
            units = unitSystem,
            height = height?.let { (it / CM_PER_INCH).roundToInt() },
            weight = weight?.let { it / KG_PER_LB }
        )
    }

    companion object {
        private const val CM_PER_INCH = 2.54
        private const val KG_PER_LB = 0.45359237
    }
}
