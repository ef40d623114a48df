/*
 * Stores one weight entry and converts it to and from a document map and an Android Parcel. The
 * weight is kept in kilograms and converted only when read, and the parcel write and read must
 * handle the fields in the same order.
 */
package com.tortevex.fitify.data.entity

import android.os.Parcel
import android.os.Parcelable
import com.tortevex.fitify.util.DocumentParser
import java.util.Date

/**
 * Represents a record of user's weight
 */
data class WeightRecord(
    val id: String,
    val created: Date,
    val weight: Double,
    val source: RecordSource = RecordSource.FITIFY
) : Parcelable {

    override fun describeContents(): Int = 0

    fun getWeightIn(unit: UnitSystem): Double {
        // The stored value is treated as kilograms; only IMPERIAL converts it, and every other
        // unit returns it as is.
        return if (unit == UnitSystem.IMPERIAL) UserProfile.convertKgToLbs(weight) else weight
    }

    fun toDocument(): Map<String, Any?> = hashMapOf(
        KEY_WEIGHT to weight,
        KEY_CREATED to created,
        KEY_SOURCE to when (source) {
            RecordSource.UNKNOWN -> ""
            // FITIFY, the default source, is written as null, while UNKNOWN is written as an empty
            // string, so the two stay distinct in storage.
            RecordSource.FITIFY -> null
            RecordSource.GOOGLE_FIT -> "google_fit"
            RecordSource.APPLE_HEALTH -> "apple_health"
        }
    )


    fun isGFitRecord() = source == RecordSource.GOOGLE_FIT

    /**
     * The field order here must match the constructor argument order in createFromParcel, or
     * values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeSerializable(created)
        parcel.writeDouble(weight)
        // Written by enum name so that createFromParcel can restore it with valueOf.
        parcel.writeString(source.name)
    }

    companion object {

        const val KEY_WEIGHT = "weight"
        const val KEY_SOURCE = "source"
        private const val KEY_CREATED = "created"

        @JvmField
        val CREATOR: Parcelable.Creator<WeightRecord> =
            object : Parcelable.Creator<WeightRecord> {

                override fun createFromParcel(parcel: Parcel) =
                    WeightRecord(
                        parcel.readString()!!,
                        parcel.readSerializable() as Date,
                        parcel.readDouble(),
                        RecordSource.valueOf(parcel.readString()!!)
                    )

                override fun newArray(size: Int): Array<WeightRecord?> = arrayOfNulls(size)
            }

        fun fromDocument(id: String, data: Map<*, *>, convertTimestamp: (Any?) -> Date?): WeightRecord? {
            val weight = with(DocumentParser) { data[KEY_WEIGHT].asDouble() }
            val created = convertTimestamp(data[KEY_CREATED])
            val source = RecordSource.from(data[KEY_SOURCE])
            // A record without a convertible creation date is discarded as null; weight and source
            // are not checked here.
            return if (created != null) {
                WeightRecord(id, created, weight, source)
            } else null
        }
    }
}
