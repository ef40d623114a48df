/*
 * Gives the common view of a workout: its duration, whether it is reps-based, and its exercises
 * including warmup.
 */
package com.tortevex.fitify.data.entity

import com.tortevex.fitify.scheduler.data.entity.WorkoutExercise

interface IWorkout {
    fun getDuration(): Int

    fun isRepsBased(): Boolean

    fun getExercisesInclWarmup(): List<WorkoutExercise>
}
