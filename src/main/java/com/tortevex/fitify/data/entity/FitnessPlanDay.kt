/*
 * Places one workout type of a plan on a plan day and a weekday.
 */
package com.tortevex.fitify.data.entity

data class FitnessPlanDay(
    val planCode: String,
    val workoutType: WorkoutType,
    val planDay: Int,
    val weekDay: Int
)
