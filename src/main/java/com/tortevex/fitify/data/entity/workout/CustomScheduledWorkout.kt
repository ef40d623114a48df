/*
 * Builds a Workout from a user's CustomWorkout, with the main exercises, an optional warmup list,
 * a fixed image resource and the CUSTOM session type. Its calorie coefficient is averaged over the
 * exercises rather than taken from a set. For Parcel transport it writes the exercise list, then
 * the warmup list, each with its count first, then the CustomWorkout; createFromParcel reads them
 * in that same order.
 */
package com.tortevex.fitify.data.entity.workout

import android.os.Parcel
import android.os.Parcelable
import com.tortevex.fitify.data.entity.CustomWorkout
import com.tortevex.fitify.data.entity.Session
import com.tortevex.fitify.scheduler.data.entity.WorkoutExercise

class CustomScheduledWorkout(
    override var exercises: List<WorkoutExercise>,
    override var warmup: List<WorkoutExercise> = arrayListOf(),
    val customWorkout: CustomWorkout
) : Workout(exercises, warmup) {

    override val title: String
        get() = customWorkout.title

    override val description: String?
        get() = null

    override val logTitle: String
        get() = "Custom Workout"

    override val imageResource: String
        get() = "wsetimg_custom"

    override val sessionType: Session.Type
        get() = Session.Type.CUSTOM

    /**
     * The coefficient is the plain mean over exercisesInclWarmup; for example, coefficients 1.0,
     * 1.5 and 2.0 sum to 4.5, and 4.5 / 3 gives 1.5.
     */
    override val calorieCoefficient: Float
        get() {
            // An empty list returns 1 instead of dividing by a size of zero.
            if (exercisesInclWarmup.isEmpty()) return 1f
            // The sum is kept as a Double and converted to Float only after dividing.
            var coeffSum = 0.0
            exercisesInclWarmup.forEach { coeffSum += it.exercise.calorieCoefficient }
            return (coeffSum / exercisesInclWarmup.size).toFloat()
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(exercises.size)
        exercises.forEach { parcel.writeParcelable(it, flags) }
        parcel.writeInt(warmup.size)
        warmup.forEach { parcel.writeParcelable(it, flags) }
        // The CustomWorkout is written last, so it is read last, after both lists and their
        // counts.
        customWorkout.writeToParcel(parcel, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CustomScheduledWorkout> {
        override fun createFromParcel(parcel: Parcel): CustomScheduledWorkout {
            val exercisesSize = parcel.readInt()
            val exercises =
                List(exercisesSize) { parcel.readParcelable<WorkoutExercise>(CustomScheduledWorkout::class.java.classLoader)!! }
            val warmupSize = parcel.readInt()
            val warmup =
                List(warmupSize) { parcel.readParcelable<WorkoutExercise>(CustomScheduledWorkout::class.java.classLoader)!! }
            val customWorkout = CustomWorkout.CREATOR.createFromParcel(parcel)

            return CustomScheduledWorkout(exercises, warmup, customWorkout)
        }

        override fun newArray(size: Int): Array<CustomScheduledWorkout?> {
            return arrayOfNulls(size)
        }
    }
}
