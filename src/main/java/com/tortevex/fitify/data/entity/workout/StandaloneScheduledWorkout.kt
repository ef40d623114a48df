/*
 * Describes a workout built from a single ExerciseSet, so that it can be passed between Android
 * components through a Parcel. writeToParcel writes the exercise count, each exercise, the warmup
 * count, each warmup exercise, the reps flag as an int and the set as a Serializable.
 * Creator.createFromParcel reads those values back in the same order, so any change to one side
 * must be made on the other too. The title, image, description, intensity, calorie and
 * fitness-activity getters all read fields of the set.
 */
package com.tortevex.fitify.data.entity.workout

import android.os.Parcel
import android.os.Parcelable
import com.tortevex.fitify.data.entity.ExerciseSet
import com.tortevex.fitify.data.entity.Session
import com.tortevex.fitify.data.entity.UserProfile
import com.tortevex.fitify.scheduler.data.entity.WorkoutExercise
import java.util.ArrayList

/**
 * The list properties are overridden as var and also passed to Workout, so the base class receives
 * the same lists at construction.
 */
class StandaloneScheduledWorkout(
    override var exercises: List<WorkoutExercise>,
    override var warmup: List<WorkoutExercise> = ArrayList(),
    override var reps: Boolean,
    val set: ExerciseSet
) : Workout(exercises, warmup, reps) {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(exercises.size)
        for (ex in exercises) {
            dest.writeParcelable(ex, flags)
        }
        dest.writeInt(warmup.size)
        for (ex in warmup) {
            dest.writeParcelable(ex, flags)
        }
        // Parcel has no boolean write here, so reps is stored as 1 or 0 and read back as true for
        // any nonzero int.
        dest.writeInt(if (reps) 1 else 0)
        dest.writeSerializable(set)
    }

    override fun getCalorieCoefficient() = set.calorieCoefficient
    override fun getTitleResource() = set.titleResName
    /**
     * The result joins the set's image name, an underscore and the gender code, giving one image
     * name per gender.
     */
    override fun getImageResource(gender: UserProfile.Gender): String {
        val genderCode = gender.code
        return set.imageResName + "_" + genderCode
    }

    override fun getImageResource() = set.imageResName
    override fun getDescription() = set.descriptionResName
    override fun getGoogleFitActivity() = getGoogleFitActivity(set)
    override fun getTitle() = set.titleResName
    override fun getIntensity() = set.intensity
    override fun getLogTitle() = set.titleResName
    override fun getSessionType() = Session.Type.SET

    class Creator : Parcelable.Creator<StandaloneScheduledWorkout> {
        override fun createFromParcel(source: Parcel): StandaloneScheduledWorkout {
            val exercisesSize = source.readInt()
            // The count written before the items sets both the list capacity and how many
            // readParcelable calls follow.
            val exercises = ArrayList<WorkoutExercise>(exercisesSize)
            for (i in 0 until exercisesSize) {
                // This class's loader is passed so the Parcel can find the WorkoutExercise class
                // when it rebuilds each item.
                exercises.add(source.readParcelable(StandaloneScheduledWorkout::class.java.classLoader))
            }

            val warmupSize = source.readInt()
            val warmup = ArrayList<WorkoutExercise>(warmupSize)
            for (i in 0 until warmupSize) {
                warmup.add(source.readParcelable(StandaloneScheduledWorkout::class.java.classLoader))
            }

            val reps = source.readInt() != 0
            // The cast throws ClassCastException if the serialized object is not an ExerciseSet.
            val set = source.readSerializable() as ExerciseSet
            return StandaloneScheduledWorkout(exercises, warmup, reps, set)
        }

        override fun newArray(size: Int): Array<StandaloneScheduledWorkout?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<StandaloneScheduledWorkout> = Creator()
    }
}
