/*
 * Describes one finished workout, and getPlanSessionType maps a plan workout category to a session
 * type.
 */
package com.tortevex.fitify.data.entity

import com.tortevex.fitify.planscheduler.entity.PlanWorkoutDefinition
import java.util.Date

/**
 * The record of one finished workout. The plan fields are set only for plan workouts.
 */
data class Session(
    val id: String,
    val timestamp: Date,
    val title: String,
    val titleResource: String?,
    val duration: Int,
    val calories: Int,
    val type: Type,
    val tools: List<PredefinedFitnessTool>,
    val exercises: Int,
    val app: String,
    val imageResource: String?,
    val workoutType: WorkoutType? = null,
    val workoutVariant: PlanWorkoutDefinition.Variant? = null,
    val planWorkoutId: String? = null,
    val planWorkoutDay: Int? = null,
    val planExerciseSetCode: String? = null
) {
    enum class Type { PLAN_WORKOUT }

    companion object {
        /**
         * The when is used as an expression with no else, so it must cover every Category value.
         * Any new category needs its own branch here before this compiles.
         */
        fun getPlanSessionType(category: PlanWorkoutDefinition.Category): Type = when (category) {
            PlanWorkoutDefinition.Category.WORKOUT -> Type.PLAN_WORKOUT
        }
    }
}
