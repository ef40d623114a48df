package com.tortevex.fitify.scheduler.data.entity

import android.os.Parcelable
import com.tortevex.fitify.data.entity.Exercise
import kotlinx.parcelize.Parcelize

/**
 * One exercise placed in a workout, with its length in seconds and its place in the rounds.
 */
@Parcelize
data class WorkoutExercise(
    val exercise: Exercise,
    val repsOrDurationInSec: Int,
    val difficulty: Int,
    val sortWeight: Int,
    val rounds: ExerciseRounds = ExerciseRounds.Unavailable
) : Parcelable {
    val durationInWorkout: Int
        get() = repsOrDurationInSec

    val isRest: Boolean
        get() = exercise.isRest
}
