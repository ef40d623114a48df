/*
 * Adapts an activity from a coach plan day into a Workout, taking its title, description and image
 * from the activity and tagging sessions as COACH. toSession adds the plan day id and the
 * activity's id and type to the recorded Session. The workout is Parcelable, and createFromParcel
 * must read the fields in the order writeToParcel writes them: exercise count and items, sequence
 * count and items, activity, dayId, the reps flag, then completed count and items.
 */
package com.tortevex.fitify.data.entity.workout

import android.os.Parcel
import android.os.Parcelable
import com.tortevex.fitify.data.entity.FirestoreCoachPlanDayActivity
import com.tortevex.fitify.data.entity.Session
import com.tortevex.fitify.data.entity.UserProfile
import com.tortevex.fitify.scheduler.data.entity.WorkoutExercise
import java.util.Date

data class CoachingWorkout(
    override var exercises: List<WorkoutExercise>,
    val sequences: List<WorkoutSequence>,
    val activity: FirestoreCoachPlanDayActivity,
    val dayId: String,
    private val isRepsBased: Boolean,
    var completedExercises: List<WorkoutExercise> = arrayListOf()
) : Workout(exercises, isRepsBased = isRepsBased), Parcelable {

    /**
     * Returns the private constructor flag, which is also passed to the base Workout.
     */
    override fun isRepsBased(): Boolean = isRepsBased

    override val title: String
        get() = activity.title

    override val description: String
        get() = activity.description

    override val logTitle: String
        get() = "Human Coaching Workout"

    /**
     * Falls back to an empty string when the activity has no image, while getImageUrl returns the
     * nullable value as it stands.
     */
    override val imageResource: String
        get() = activity.image ?: ""

    override val sessionType: Session.Type
        get() = Session.Type.COACH

    /**
     * The gender argument is ignored, so every gender gets the same activity image.
     */
    override fun getImageUrl(gender: UserProfile.Gender) = activity.image

    override fun toSession(
        id: String,
        timestamp: Date,
        realDurationInSec: Int,
        weight: Double,
        title: String,
        appName: String,
        gender: UserProfile.Gender?
    ): Session {
        // Calories come from the body weight and the real elapsed seconds, not from the planned
        // duration.
        val calories = getCalories(weight, realDurationInSec)
        return Session(
            id,
            timestamp,
            title,
            null,
            realDurationInSec,
            calories,
            sessionType,
            tools,
            exerciseCount,
            appName = appName,
            coachPlanDayId = dayId,
            coachActivityId = activity.id,
            coachActivityType = activity.type,
            imageUrl = gender?.let { getImageUrl(it) }
        )
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(exercises.size)
            exercises.forEach { writeParcelable(it, flags) }
            writeInt(sequences.size)
            // Sequences and the activity are written by their own writeToParcel rather than
            // writeParcelable, so no class name is stored and their CREATORs are called directly
            // when reading.
            sequences.forEach { it.writeToParcel(this, flags) }
            activity.writeToParcel(this, flags)
            writeString(dayId)
            // The boolean is stored as 1 or 0 and read back as "not zero", so any non-zero int
            // counts as true.
            writeInt(if (isRepsBased) 1 else 0)
            writeInt(completedExercises.size)
            completedExercises.forEach { writeParcelable(it, flags) }
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CoachingWorkout> {
        override fun createFromParcel(parcel: Parcel): CoachingWorkout {
            val exercisesSize = parcel.readInt()
            val exercises =
                List(exercisesSize) { parcel.readParcelable<WorkoutExercise>(CoachingWorkout::class.java.classLoader)!! }
            val sequencesSize = parcel.readInt()
            val sequences =
                List(sequencesSize) { WorkoutSequence.CREATOR.createFromParcel(parcel) }
            val activity = FirestoreCoachPlanDayActivity.CREATOR.createFromParcel(parcel)
            // writeString is always given a non-null dayId, so the !! here expects a string in
            // that slot.
            val dayId = parcel.readString()!!
            val isRepsBased = parcel.readInt() != 0
            val completedExercisesSize = parcel.readInt()
            val completedExercises =
                List(completedExercisesSize) { parcel.readParcelable<WorkoutExercise>(CoachingWorkout::class.java.classLoader)!! }

            // completedExercises is restored from the parcel instead of falling back to its empty
            // default.
            return CoachingWorkout(
                exercises,
                sequences,
                activity,
                dayId,
                isRepsBased,
                completedExercises
            )
        }

        override fun newArray(size: Int): Array<CoachingWorkout?> {
            return arrayOfNulls(size)
        }
    }
}
