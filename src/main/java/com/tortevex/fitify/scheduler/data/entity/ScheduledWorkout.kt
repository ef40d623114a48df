/*
 * Holds a scheduled workout as a main exercise list plus an optional warm-up list and derives
 * totals from them. exercisesInclWarmup joins the two lists with a generated rest entry between
 * them, and duration and durationInMins are computed from that joined list. getCalories reads the
 * two lists directly instead. Both lists are written to a Parcel as a count followed by their
 * items, main list first, and CREATOR reads them back in that order.
 */
package com.tortevex.fitify.scheduler.data.entity

import android.os.Parcel
import android.os.Parcelable
import com.tortevex.fitify.data.entity.Exercise
import com.tortevex.fitify.data.entity.IWorkout
import com.tortevex.fitify.util.WorkoutUtils
import kotlin.math.roundToInt

class ScheduledWorkout(
    var exercises: List<WorkoutExercise>,
    var warmup: List<WorkoutExercise> = ArrayList()
) : Parcelable,
    IWorkout {

    override fun describeContents(): Int {
        return 0
    }

    override val duration: Int
        get() = exercisesInclWarmup.sumOf { it.durationInWorkout }

    /**
     * Warm-up time counts in full, but only non-rest main items count. The generated rest from
     * exercisesInclWarmup is left out because this method reads the lists directly.
     */
    fun getCalories(weight: Double, calorieCoefficient: Float): Int {
        val warmupDur = warmup.sumOf { it.durationInWorkout }
        // Rest periods of the main part do not count towards burned calories
        val exDur = exercises.filterNot { it.isRest }.sumOf { it.durationInWorkout }
        return WorkoutUtils.getWorkoutCalories(warmupDur, exDur, weight, calorieCoefficient)
    }

    /**
     * Rounds seconds to the nearest minute: for example, 1770 s gives 29.5 and then 30, and 89 s
     * gives 1.
     */
    val durationInMins get() = (duration / 60f).roundToInt()

    override val exercisesInclWarmup: List<WorkoutExercise>
        get() {
            // A new list is built on every access, so changes to it do not affect warmup or
            // exercises.
            val list = ArrayList<WorkoutExercise>()
            // The rest entry is added only when there is a warm-up; with an empty warm-up the
            // result holds just the main exercises.
            if (warmup.isNotEmpty()) {
                list.addAll(warmup)
                // Rest break between the warm-up and the main exercises
                val exercise = Exercise(
                    _id = "bo000_rest", name = "Rest", durationSec = 30, generic = true
                )
                list.add(WorkoutExercise(exercise, exercise.duration, 0, 0))
            }
            list.addAll(exercises)
            return list
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(exercises.size)
        for (exercise in exercises) {
            dest.writeParcelable(exercise, flags)
        }
        dest.writeInt(warmup.size)
        for (exercise in warmup) {
            dest.writeParcelable(exercise, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ScheduledWorkout> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ScheduledWorkout {
            // Each count was written before its items, so it sizes the list and bounds the loop.
            val numExercises = parcel.readInt()
            val exercises = ArrayList<WorkoutExercise?>(numExercises)
            for (i in 0 until numExercises) {
                exercises += parcel.readParcelable<WorkoutExercise>(ScheduledWorkout::class.java.classLoader)
            }
            val numWarmup = parcel.readInt()
            val warmup = ArrayList<WorkoutExercise?>(numWarmup)
            for (i in 0 until numWarmup) {
                warmup += parcel.readParcelable<WorkoutExercise>(ScheduledWorkout::class.java.classLoader)
            }
            return ScheduledWorkout(
                exercises as List<WorkoutExercise>,
                warmup as List<WorkoutExercise>
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<ScheduledWorkout>(size)
    }
}
