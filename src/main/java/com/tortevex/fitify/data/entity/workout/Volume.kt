/*
 * Models the amount of an exercise as exactly one of a duration in seconds, a rep count or a
 * distance, each of which can be written to and read from a Parcel. A distance keeps whole meters
 * as its stored amount and works out a one-decimal display value in kilometres or miles from them.
 * Only the meters are written to the parcel, so the display value is recomputed by the constructor
 * when the object is read back. Distance.createInUnit turns a number the user entered in their
 * unit system into meters, and the unit system decides whether the result is a Km or an Mi.
 */
package com.tortevex.fitify.data.entity.workout

import android.os.Parcel
import android.os.Parcelable
import com.tortevex.fitify.data.entity.UnitSystem
import com.tortevex.fitify.domain.formatter.kmToMi
import com.tortevex.fitify.domain.formatter.miToKm
import com.tortevex.fitify.util.roundTo
import kotlin.math.roundToInt

sealed class Volume : Parcelable {
    /**
     * Type checks against the sealed subclasses.
     */
    fun isDuration() = this is Duration
    fun isReps() = this is Reps

    data class Duration(val seconds: Int) : Volume() {
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(seconds)
        }

        class Creator : Parcelable.Creator<Duration> {
            override fun createFromParcel(src: Parcel) = Duration(src.readInt())
            override fun newArray(size: Int) = arrayOfNulls<Duration>(size)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Duration> = Creator()
        }
    }

    /**
     * value is the display number in the subclass's unit, while meters is the stored amount from
     * which it is derived.
     */
    sealed class Distance(val value: Double, open val meters: Int): Volume() {
        companion object {
            fun createInUnit(distance: Double, unit: UnitSystem): Distance = when (unit) {
                // Kilometres are scaled to meters and rounded to an int, so 2.35 becomes 2350
                // meters.
                UnitSystem.METRIC -> Km((distance.times(1000)).roundToInt())
                // Miles pass through miToKm and are then scaled to meters, so sub-meter precision
                // is lost, but the Mi type keeps miles for display.
                UnitSystem.IMPERIAL -> Mi((miToKm(distance).times(1000)).roundToInt())
            }
        }

        /**
         * The display value is meters divided by 1000 and passed to roundTo with 1, so 2340 meters
         * gives 2.34 before that step.
         */
        data class Km(override val meters: Int) : Distance(roundTo(meters.toDouble().div(1000), 1), meters) {
            override fun describeContents() = 0
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Only meters are written, and Km(readInt()) rebuilds value from them.
                parcel.writeInt(meters)
            }

            class Creator : Parcelable.Creator<Km> {
                override fun createFromParcel(src: Parcel) = Km(src.readInt())
                override fun newArray(size: Int) = arrayOfNulls<Km>(size)
            }

            companion object {
                @JvmField val CREATOR: Parcelable.Creator<Km> = Creator()
            }
        }

        /**
         * Meters become kilometres, then miles through kmToMi, and then pass through roundTo, so
         * the shown miles come from the rounded meters.
         */
        data class Mi(override val meters: Int) : Distance(roundTo(kmToMi(meters.toDouble().div(1000)), 1), meters) {
            override fun describeContents() = 0
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(meters)
            }

            class Creator : Parcelable.Creator<Mi> {
                override fun createFromParcel(src: Parcel) = Mi(src.readInt())
                override fun newArray(size: Int) = arrayOfNulls<Mi>(size)
            }

            companion object {
                @JvmField val CREATOR: Parcelable.Creator<Mi> = Creator()
            }
        }
    }

    /**
     * value is a rep count, written to and read from the parcel as a single int.
     */
    data class Reps(val value: Int) : Volume() {
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(value)
        }

        class Creator : Parcelable.Creator<Reps> {
            override fun createFromParcel(src: Parcel) = Reps(src.readInt())
            override fun newArray(size: Int) = arrayOfNulls<Reps>(size)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Reps> = Creator()
        }
    }
}
