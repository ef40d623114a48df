/*
 * Turns the instances of one completed exercise into summary numbers for reps, sets, volume,
 * weight, strength, distance and duration. The recorded-value extensions pick the actual value,
 * then the planned value, then a default, and give the default for an instance whose actual
 * duration is under a threshold. Each private lambda computes one statistic from those recorded
 * values, and some reuse others through aggregateWith and the public getters. The public
 * properties only hand out the lambdas, so callers pass them around as functions.
 */
package com.tortevex.fitify.exercise

import com.tortevex.fitify.data.entity.CompletedExercise
import kotlin.math.pow

object ExerciseAggregators {

    private const val DEFAULT_REPS = 0
    private const val DEFAULT_WEIGHT = .0
    private const val DEFAULT_DISTANCE = .0
    private const val DEFAULT_DURATION = 0

    /**
     * Reps, weight and distance are zeroed below 10, and duration only below 5; a null
     * actualDuration never counts as low.
     */
    private const val SKIPPED_DURATION_THRESHOLD = 10
    private const val SKIPPED_DURATION_FOR_DURATION_BASED_THRESHOLD = 5

    /**
     * An actualDuration of 7 is low here, so reps, weight and distance fall to defaults, but the
     * duration-based check keeps the duration at 7.
     */
    private fun CompletedExercise.Instance.isLowDuration() = actualDuration != null && actualDuration < SKIPPED_DURATION_THRESHOLD

    private fun CompletedExercise.Instance.isLowDurationForDurationBased() =
        actualDuration != null && actualDuration < SKIPPED_DURATION_FOR_DURATION_BASED_THRESHOLD

    // Sets that were effectively skipped (too short) count with default values
    internal fun CompletedExercise.Instance.getRecordedReps(): Int =
        if (isLowDuration()) DEFAULT_REPS else (actualReps ?: reps ?: DEFAULT_REPS)
    /**
     * The planned weight is used only when no actual weight was recorded.
     */
    internal fun CompletedExercise.Instance.getRecordedWeight(): Double =
        if (isLowDuration()) DEFAULT_WEIGHT else (actualWeight ?: weight ?: DEFAULT_WEIGHT)
    internal fun CompletedExercise.Instance.getRecordedDistance(): Double =
        if (isLowDuration()) DEFAULT_DISTANCE else (actualDistance ?: distance ?: DEFAULT_DISTANCE)
    /**
     * An actualDuration of 3 gives 0; with a null actualDuration and a planned duration of 30, it
     * gives 30.
     */
    internal fun CompletedExercise.Instance.getRecordedDuration(): Int =
        if (isLowDurationForDurationBased()) DEFAULT_DURATION else (actualDuration ?: duration ?: DEFAULT_DURATION)

    private val TotalReps: (List<CompletedExercise.Instance>) -> Int = { instances -> instances.sumBy { it.getRecordedReps() } }
    /**
     * An empty list gives 0 rather than null.
     */
    private val MaxReps: (List<CompletedExercise.Instance>) -> Int = { instances -> instances.map { it.getRecordedReps() }.maxOrNull() ?: 0 }
    /**
     * The empty case is checked first because average() of an empty list returns NaN.
     */
    private val AverageReps: (List<CompletedExercise.Instance>) -> Double = { instances ->
        if (instances.isEmpty()) 0.0 else instances.map { it.getRecordedReps() }.average()
    }

    private val SetsCount: (List<CompletedExercise.Instance>) -> Int = { instances -> instances.size }
    // Sets reaching at least 75 % of the best set's reps
    private val WorkingSetsCount: (List<CompletedExercise.Instance>) -> Int = { instances ->
        val maxReps = instances.aggregateWith(maxReps)
        instances.filter { it.getRecordedReps() >= maxReps * .75 }.size
    }

    /**
     * Built from the same recorded reps and weight, so a skipped set adds nothing.
     */
    private val Volume: (List<CompletedExercise.Instance>) -> Double = { instances ->
        sets(instances).sumByDouble { it.reps * it.weight }
    }

    private val MaxWeight: (List<CompletedExercise.Instance>) -> Double = { instances -> instances.map { it.getRecordedWeight() }.maxOrNull() ?: .0 }

    /**
     * An empty list gives 0.0.
     */
    private val MaxStrengthWeighted: (List<CompletedExercise.Instance>) -> Double = { instances ->
        sets(instances).map { it.strength }.maxOrNull() ?: .0
    }

    // Estimated strength from the max reps, scaled by the number of additional working sets
    private val MaxStrengthNonWeighted: (List<CompletedExercise.Instance>) -> Double = { instances ->
        val rm = instances.aggregateWith(maxReps)
        val workingSets = instances.aggregateWith(workingSetsCount)
        val averageReps = instances.aggregateWith(averageReps)
        if (rm == 0 || workingSets == 0) .0
        else rm * (1 + (workingSets - 1) / 10.0 * (averageReps / rm).pow(2.0))
    }

    /**
     * An empty list gives a zero set, not null.
     */
    private val BestSet: (List<CompletedExercise.Instance>) -> ExerciseSet = { instances ->
        sets(instances).maxByOrNull { it.strength } ?: ExerciseSet.Reps(0, .0)
    }

    private val TotalDistance: (List<CompletedExercise.Instance>) -> Double = { instances ->
        instances.sumByDouble { it.getRecordedDistance() }
    }

    private val MaxDistance: (List<CompletedExercise.Instance>) -> Double = { instances ->
        instances.map { it.getRecordedDistance() }.maxOrNull() ?: .0
    }

    private val TotalDuration: (List<CompletedExercise.Instance>) -> Int = { instances -> instances.sumBy { it.getRecordedDuration() } }
    private val MaxDuration: (List<CompletedExercise.Instance>) -> Int = { instances -> instances.map { it.getRecordedDuration() }.maxOrNull() ?: 0 }

    /**
     * Each instance becomes one set of recorded reps and weight. Volume, MaxStrengthWeighted and
     * BestSet all read these sets.
     */
    private fun sets(instances: List<CompletedExercise.Instance>) = instances.map { ExerciseSet.Reps(it.getRecordedReps(), it.getRecordedWeight()) }

    /**
     * Other lambdas such as WorkingSetsCount and MaxStrengthNonWeighted call these getters, so
     * changing one changes the others too.
     */
    val totalReps: (List<CompletedExercise.Instance>) -> Int get() = TotalReps
    val maxReps: (List<CompletedExercise.Instance>) -> Int get() = MaxReps
    val averageReps: (List<CompletedExercise.Instance>) -> Double get() = AverageReps

    val setsCount: (List<CompletedExercise.Instance>) -> Int get() = SetsCount
    val workingSetsCount: (List<CompletedExercise.Instance>) -> Int get() = WorkingSetsCount

    val volume: (List<CompletedExercise.Instance>) -> Double get() = Volume
    val maxWeight: (List<CompletedExercise.Instance>) -> Double get() = MaxWeight

    val maxStrengthWeighted: (List<CompletedExercise.Instance>) -> Double get() = MaxStrengthWeighted
    val maxStrengthNonWeighted: (List<CompletedExercise.Instance>) -> Double get() = MaxStrengthNonWeighted
    val bestSet: (List<CompletedExercise.Instance>) -> ExerciseSet get() = BestSet

    val totalDistance: (List<CompletedExercise.Instance>) -> Double get() = TotalDistance
    val maxDistance: (List<CompletedExercise.Instance>) -> Double get() = MaxDistance

    /**
     * Uses the lower duration threshold, so a short set still adds its full time when it reaches
     * 5.
     */
    val totalDuration: (List<CompletedExercise.Instance>) -> Int get() = TotalDuration
    val maxDuration: (List<CompletedExercise.Instance>) -> Int get() = MaxDuration
}
