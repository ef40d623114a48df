package com.tortevex.fitify.data.entity

import java.io.Serializable

/**
 * A set of exercises a workout is scheduled from; the names are resource names.
 */
data class ExerciseSet(
    val intensity: Float,
    val calorieCoefficient: Float,
    val imageResName: String,
    val descriptionResName: String?
) : Serializable
