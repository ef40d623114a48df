/*
 * Adapts a plan workout definition and its exercise set to the shared Workout model, taking
 * display values from the definition's type when one exists and from the set otherwise. It turns a
 * finished run into a Session that records the plan identifiers. Parceling is done by hand:
 * exercises, then warmup, then the definition, then the set as a Serializable, and CREATOR reads
 * them back in that same order.
 */
package com.tortevex.fitify.data.entity.workout

import android.os.Parcel
import android.os.Parcelable
import com.tortevex.fitify.data.entity.ExerciseSet
import com.tortevex.fitify.data.entity.Session
import com.tortevex.fitify.data.entity.UserProfile
import com.tortevex.fitify.planscheduler.entity.PlanWorkoutDefinition
import com.tortevex.fitify.scheduler.data.entity.WorkoutExercise
import java.util.Date

class PlanScheduledWorkout(
    override var exercises: List<WorkoutExercise>,
    override var warmup: List<WorkoutExercise> = ArrayList(),
    val workout: PlanWorkoutDefinition,
    val set: ExerciseSet
) : Workout(exercises, warmup, workout.type?.reps ?: false) {

    override val intensity: Float
        get() = set.intensity

    override val calorieCoefficient: Float
        get() = set.calorieCoefficient

    /**
     * Returns the resource name itself, the same value as titleResource, not resolved text.
     */
    override val title: String
        get() = workout.titleResId
    override val titleResource: String
        get() = workout.titleResId
    override val logTitle: String
        get() = "Plan Workout"

    /**
     * Workout-category definitions take their description from the type, giving null when there is
     * no type; every other category uses the set's description resource name.
     */
    override val description get() = when (workout.category) {
        PlanWorkoutDefinition.Category.WORKOUT -> {
            workout.type?.descriptionRes
        }
        else -> set.descriptionResName
    }

    /**
     * Joins the image name (the type's image first, the set's image as fallback) and the gender
     * code with an underscore.
     */
    override fun getImageResource(gender: UserProfile.Gender): String? =
        "${workout.type?.imageRes ?: set.imageResName}_${gender.code}"

    override fun getImageResource(): String? =
        workout.type?.imageRes ?: set.imageResName

    override val googleFitActivity: String
        get() = getGoogleFitActivity(set)

    override fun getSessionType() = Session.getPlanSessionType(workout.category)

    /**
     * Plan workouts have no remote image URL, so this is null for every gender.
     */
    override fun getImageUrl(gender: UserProfile.Gender): String? = null

    fun getWorkoutCategory() = workout.category

    override fun toSession(
        id: String,
        timestamp: Date,
        realDurationInSec: Int,
        weight: Double,
        title: String,
        appName: String,
        gender: UserProfile.Gender?
    ): Session {
        // Calories come from the supplied body weight and the real elapsed duration, not the
        // planned one.
        val calories = getCalories(weight, realDurationInSec)
        return Session(
            id = id,
            timestamp = timestamp,
            title = title,
            // Stores the resource name as titleResource, separate from the display title passed in.
            titleResource = titleResource,
            duration = realDurationInSec,
            calories = calories,
            type = getSessionType(),
            exercises = getExerciseCount(),
            tools = getTools(),
            workoutType = workout.type,
            workoutVariant = workout.variant,
            planWorkoutId = workout.id,
            planWorkoutDay = workout.day,
            planExerciseSetCode = workout.exerciseSetCode,
            app = appName,
            imageResource = gender?.let { getImageResource(it) }
        )
    }

    override fun describeContents() = 0

    /**
     * Each list is written as its size followed by its elements so that createFromParcel can loop
     * over the count. The field order here must match the read order there.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(exercises.size)
        for (exercise in exercises) {
            out.writeParcelable(exercise, flags)
        }

        out.writeInt(warmup.size)
        for (exercise in warmup) {
            out.writeParcelable(exercise, flags)
        }

        workout.writeToParcel(out, flags)

        // The set is written as a Serializable rather than a Parcelable and is cast back to
        // ExerciseSet on read.
        out.writeSerializable(set)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlanScheduledWorkout> = object : Parcelable.Creator<PlanScheduledWorkout> {
            override fun createFromParcel(source: Parcel): PlanScheduledWorkout {
                return PlanScheduledWorkout(
                    mutableListOf<WorkoutExercise>().apply {
                        // The count is read once when the range is built, then that many
                        // parcelables are read after it.
                        for (i in 0 until source.readInt()) {
                            add(source.readParcelable(PlanScheduledWorkout::class.java.classLoader))
                        }
                    },
                    mutableListOf<WorkoutExercise>().apply {
                        for (i in 0 until source.readInt()) {
                            add(source.readParcelable(PlanScheduledWorkout::class.java.classLoader))
                        }
                    },
                    PlanWorkoutDefinition.CREATOR.createFromParcel(source),
                    source.readSerializable() as ExerciseSet
                )
            }

            override fun newArray(size: Int): Array<PlanScheduledWorkout?> {
                return arrayOfNulls(size)
            }

        }
    }
}
