/*
 * Carries one plan workout across a Parcel by hand. writeToParcel writes each field in constructor
 * order, with enums and tools as their name strings, and CREATOR reads them back in that same
 * order to rebuild the object. A null type is written as a null string and restored as null, and
 * every other string read is asserted non-null. Both sides must change together, because adding,
 * removing or reordering a field on one side shifts every later read.
 */
package com.tortevex.fitify.planscheduler.entity

import android.os.Parcel
import android.os.Parcelable
import com.tortevex.fitify.data.entity.PredefinedFitnessTool
import com.tortevex.fitify.data.entity.WorkoutType

/**
 * One workout of a fitness plan. titleResId is a string resource name.
 */
class PlanWorkoutDefinition(
    val id: String,
    val day: Int,
    val category: Category,
    val type: WorkoutType?,
    val variant: Variant,
    val difficulty: Int,
    val tool: PredefinedFitnessTool,
    val tools: List<PredefinedFitnessTool>,
    val titleResId: String,
    val exerciseSetCode: String
) : Parcelable {

    enum class Category { WORKOUT }

    enum class Variant { DEFAULT }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeInt(day)
        out.writeString(category.name)
        out.writeString(type?.name)
        out.writeString(variant.name)
        out.writeInt(difficulty)
        out.writeString(tool.name)
        // The tool list travels as names, and valueOf on read throws if a name no longer exists in
        // PredefinedFitnessTool.
        out.writeStringList(tools.map { it.name })
        out.writeString(titleResId)
        out.writeString(exerciseSetCode)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlanWorkoutDefinition> {
            override fun createFromParcel(source: Parcel) = PlanWorkoutDefinition(
                source.readString()!!,
                source.readInt(),
                Category.valueOf(source.readString()!!),
                source.readString()?.let { WorkoutType.valueOf(it) },
                Variant.valueOf(source.readString()!!),
                source.readInt(),
                PredefinedFitnessTool.valueOf(source.readString()!!),
                source.createStringArrayList()!!.map { PredefinedFitnessTool.valueOf(it) },
                source.readString()!!,
                source.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<PlanWorkoutDefinition>(size)
        }
    }
}
