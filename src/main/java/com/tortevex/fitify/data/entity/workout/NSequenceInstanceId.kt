/*
 * Parcelable identifier locating an instance by sequence, exercise and instance position. Its
 * comparison ranks by instance difference first and uses exercise difference only on ties.
 */
package com.tortevex.fitify.data.entity.workout

import kotlinx.parcelize.Parcelize

@Parcelize
data class NSequenceInstanceId(
    override val sequencePosition: SequencePosition,
    override val exercisePosition: ExercisePosition,
    override val instancePosition: InstancePosition
) : InstanceId {
    override fun InstanceId.compareExerciseAndInstance(exerciseDiff: Int, instanceDiff: Int): Int {
        return if (instanceDiff != 0) instanceDiff else exerciseDiff
    }
}
