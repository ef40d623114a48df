/*
 * Groups a typed list of sequence exercises with an optional title and a position, and exposes the
 * first exercise's first instance and its starting rest.
 */
package com.tortevex.fitify.data.entity.workout

import com.tortevex.fitify.util.orZero

data class ActivityExerciseSequence(
    val title: String?,
    override val type: SequenceType,
    override val exercises: List<SequenceExercise>,
    val position: Int = 0
) : ExerciseSequence(type, exercises) {

    /**
     * Only the first instance of the first exercise counts here; orZero is applied because either
     * may be missing.
     */
    val startRestSeconds = exercises.firstOrNull()?.instances?.firstOrNull()?.restDuration.orZero()
    val hasStartRest = startRestSeconds > 0
    val firstInstance: ExerciseInstance? = exercises.firstOrNull()?.instances?.firstOrNull()
}
