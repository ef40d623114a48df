/*
 * Holds one occurrence of an exercise and, on construction, splits prepDuration into rest time and
 * get-ready time unless either is passed explicitly. hasRest is derived from the resolved rest.
 */
package com.tortevex.fitify.data.entity.workout

import com.tortevex.fitify.data.entity.Effort
import com.tortevex.fitify.data.entity.Weight

class ExerciseInstance(
    val id: InstanceId,
    val round: Int = 0,
    val prepDuration: Int = 0,
    val volume: Volume,
    val effort: Effort? = null,
    val duration: Int? = null,
    getReadyDuration: Int? = null,
    restDuration: Int? = null,
) {
    val hasRest: Boolean

    val getReadyDuration: Int
    val restDuration: Int

    init {
        // Without an explicit rest, long preparations reserve all but the last 5 seconds (rounded to 5) as rest
        this.restDuration = restDuration ?: if (prepDuration >= 15) ((prepDuration / 5) - 1) * 5 else 0
        this.hasRest = this.restDuration > 0
        // For example, a prepDuration of 17 with neither value passed gives a rest of 10 and a
        // get-ready time of 7.
        this.getReadyDuration = getReadyDuration ?: (prepDuration - this.restDuration)
    }

    val weight: Weight? get() = effort as? Weight
}
