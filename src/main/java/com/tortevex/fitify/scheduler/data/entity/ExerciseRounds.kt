/*
 * Describes where progress stands within a workout's exercises and its rounds or sets, as a sealed
 * family of variants. Each variant exposes a current position and a count for the exercise and for
 * the round or set. Rounds and Sets carry both positions, SingleRound fixes the round to one of
 * one, and Unavailable reports zeros. Each variant writes its own fields to a Parcel, and its
 * CREATOR reads them back in the same order, so both methods of a variant must change together.
 */
package com.tortevex.fitify.scheduler.data.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed interface ExerciseRounds : Parcelable {
    val exercise: CurrentToCount
    val roundOrSet: CurrentToCount

    /**
     * Number of exercises in one round or set; for Unavailable this is 0 because its exercise
     * count is 0.
     */
    val roundSize: Int
        get() = exercise.count

    sealed interface Multiple : ExerciseRounds {
        /**
         * The arguments are the round position and count first, then the exercise position and
         * count. Sets takes the exercise pair first, so argument lists for the two classes are not
         * interchangeable.
         */
        data class Rounds(
            private val roundPosition: Int,
            private val roundCount: Int,
            private val exercisePosition: Int,
            private val exerciseCount: Int
        ) : Multiple {
            override val roundOrSet = CurrentToCount(roundPosition, roundCount)
            override val exercise = CurrentToCount(exercisePosition, exerciseCount)

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // Fields are written in constructor order so that createFromParcel can pass the
                // four ints straight back positionally; reordering either side would silently swap
                // values.
                dest.writeInt(roundPosition)
                dest.writeInt(roundCount)
                dest.writeInt(exercisePosition)
                dest.writeInt(exerciseCount)
            }

            /**
             * Naming the companion CREATOR gives the class the static CREATOR field that
             * Parcelable requires.
             */
            companion object CREATOR : Parcelable.Creator<Rounds> {
                override fun createFromParcel(parcel: Parcel) = Rounds(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )

                override fun newArray(size: Int) = arrayOfNulls<Rounds>(size)
            }
        }

        class Sets(
            private val exercisePosition: Int,
            private val exerciseCount: Int,
            private val setPosition: Int,
            private val setCount: Int
        ) : Multiple {
            override val roundOrSet: CurrentToCount = CurrentToCount(setPosition, setCount)

            override val exercise: CurrentToCount = CurrentToCount(exercisePosition, exerciseCount)

            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Written with the exercise pair first to match this class's own constructor,
                // unlike Rounds.
                parcel.writeInt(exercisePosition)
                parcel.writeInt(exerciseCount)
                parcel.writeInt(setPosition)
                parcel.writeInt(setCount)
            }

            companion object CREATOR : Parcelable.Creator<Sets> {
                override fun createFromParcel(parcel: Parcel) = Sets(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )

                override fun newArray(size: Int) = arrayOfNulls<Sets>(size)
            }
        }
    }

    class SingleRound(private val exercisePosition: Int, private val exerciseCount: Int) :
        ExerciseRounds {
        /**
         * A single-round workout always reports round 1 of 1.
         */
        override val roundOrSet = CurrentToCount(1, 1)
        override val exercise = CurrentToCount(exercisePosition, exerciseCount)

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(exercisePosition)
            parcel.writeInt(exerciseCount)
        }

        companion object CREATOR : Parcelable.Creator<SingleRound> {
            override fun createFromParcel(parcel: Parcel) = SingleRound(
                parcel.readInt(),
                parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<SingleRound>(size)
        }
    }

    object Unavailable : ExerciseRounds {
        override val roundOrSet = CurrentToCount(0, 0)
        override val exercise = CurrentToCount(0, 0)

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Exactly one int is written so that createFromParcel has exactly one int to consume;
            // it is read and discarded, and the singleton is returned.
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Unavailable> {
            override fun createFromParcel(parcel: Parcel): Unavailable {
                parcel.readInt()
                return Unavailable
            }

            override fun newArray(size: Int) = arrayOfNulls<Unavailable>(size)
        }
    }

    @Parcelize
    data class CurrentToCount(val current: Int, val count: Int) : Parcelable {
        val asPair: Pair<Int, Int>
            get() = current to count
    }
}
