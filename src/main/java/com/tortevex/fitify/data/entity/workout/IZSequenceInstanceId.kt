/*
 * Parcelable identifier locating an instance by sequence, exercise and instance position. Its
 * comparison ranks by exercise difference first and uses instance difference only on ties.
 */
package com.tortevex.fitify.data.entity.workout

import kotlinx.parcelize.Parcelize

@Parcelize
data class IZSequenceInstanceId(
    override val sequencePosition: SequencePosition,
    override val exercisePosition: ExercisePosition,
    override val instancePosition: InstancePosition
) : InstanceId {
    override fun InstanceId.compareExerciseAndInstance(exerciseDiff: Int, instanceDiff: Int): Int {
        return if (exerciseDiff != 0) exerciseDiff else instanceDiff
    }
}
