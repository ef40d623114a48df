/*
 * Presents one day of a challenge as a Workout: the image, title, log title and calorie
 * coefficient come from the challenge and its exercise set, and the session type is always SET.
 * The object travels through an Android Parcel, so writeToParcel and the CREATOR must handle the
 * fields in the same order.
 */
package com.tortevex.fitify.data.entity.workout

import android.os.Parcel
import android.os.Parcelable
import com.tortevex.fitify.data.entity.Challenge
import com.tortevex.fitify.data.entity.ExerciseSet
import com.tortevex.fitify.data.entity.Session
import com.tortevex.fitify.scheduler.data.entity.WorkoutExercise

/**
 * The base Workout gets an empty second list and false as its third argument, and neither is
 * written to the parcel.
 */
class ChallengeScheduledWorkout(
    val challenge: Challenge,
    val set: ExerciseSet,
    val day: Int,
    override var exercises: List<WorkoutExercise>
) : Workout(exercises, arrayListOf(), false) {

    override val imageResource: String get() = challenge.imageRes
    override val titleResource: String get() = challenge.titleRes
    override val title: String get() = challenge.titleRes
    override val description: String? get() = set.descriptionResName

    override val calorieCoefficient: Float get() = set.calorieCoefficient

    override val logTitle: String get() = challenge.titleRes

    override val googleFitActivity: String
        get() = getGoogleFitActivity(set)

    override val sessionType: Session.Type get() = Session.Type.SET

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        challenge.writeToParcel(parcel, flags)
        // ExerciseSet goes through Java serialization and is cast back to ExerciseSet when read.
        parcel.writeSerializable(set)
        parcel.writeInt(day)
        // The count comes before the items so that createFromParcel knows how many to read back.
        parcel.writeInt(exercises.size)
        exercises.forEach { parcel.writeParcelable(it, flags) }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ChallengeScheduledWorkout> {
        override fun createFromParcel(parcel: Parcel): ChallengeScheduledWorkout {
            val challenge = Challenge.CREATOR.createFromParcel(parcel)
            val set = parcel.readSerializable() as ExerciseSet
            val day = parcel.readInt()
            val itemCount = parcel.readInt()
            // A null entry in the parcel makes the !! throw while the workout is rebuilt.
            val exercises = List(itemCount) { parcel.readParcelable<WorkoutExercise>(ChallengeScheduledWorkout::class.java.classLoader)!! }
            return ChallengeScheduledWorkout(challenge, set, day, exercises)
        }

        override fun newArray(size: Int): Array<ChallengeScheduledWorkout?> {
            return arrayOfNulls(size)
        }
    }
}
