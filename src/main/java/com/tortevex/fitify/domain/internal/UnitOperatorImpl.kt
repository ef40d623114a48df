/*
 * Turns distances, weights, reps, durations and exercise sets into UnitQuantity values that pair a
 * raw number with a localised string and a unit label. Each call that formats a weight or
 * distance, or labels a unit, reads unitSystemResolver.current at that moment. So a change of unit
 * system shows up on the next call without rebuilding the object. Weights are taken in kilograms
 * and distances in kilometres, then formatted by WeightOperator and DistanceOperator. Exercise
 * sets join a reps or duration part to the formatted weight.
 */
package com.tortevex.fitify.domain.internal

import com.tortevex.fitify.data.entity.UnitQuantity
import com.tortevex.fitify.domain.UnitSystemResolver
import com.tortevex.fitify.domain.formatter.DecimalFormatter
import com.tortevex.fitify.domain.formatter.DistanceOperator
import com.tortevex.fitify.domain.formatter.DurationOperator
import com.tortevex.fitify.domain.formatter.UnitOperator
import com.tortevex.fitify.domain.formatter.WeightOperator
import com.tortevex.fitify.exercise.ExerciseSet
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class UnitOperatorImpl(private val unitSystemResolver: UnitSystemResolver) :
    UnitOperator {

    /**
     * These are getters, not stored fields, so each label follows the resolver's current system.
     */
    private val distanceUnit: String
        get() = unitSystemResolver.localisedDistanceUnitOf(unitSystem = unitSystemResolver.current)

    private val weightUnit: String
        get() = unitSystemResolver.localisedWeightUnitOf(unitSystem = unitSystemResolver.current)

    private val durationUnit: String
        get() = unitSystemResolver.localisedDurationUnitOf(unitSystem = unitSystemResolver.current)

    override fun ExerciseSet.quantify(): UnitQuantity = quantifyExerciseSet(this)

    override fun quantifyDistance(distance: Double): UnitQuantity =
        UnitQuantity(
            indicator = distance,
            localised = DistanceOperator.formatFromKm(
                distanceInKm = distance,
                unitSystem = unitSystemResolver.current
            ),
            unit = distanceUnit
        )

    override fun quantifyReps(reps: Double): UnitQuantity =
        UnitQuantity(
            indicator = reps,
            localised = DecimalFormatter.format(reps, 1),
            unit = REPS_DELIMITER
        )

    override fun quantifyWeight(weight: Double): UnitQuantity =
        UnitQuantity(
            indicator = weight,
            localised = WeightOperator.formatFromKg(
                weightInKg = weight,
                unitSystem = unitSystemResolver.current
            ),
            unit = weightUnit
        )

    /**
     * The indicator is set.indicator times set.weight in kg, for example 10 reps at 20.0 kg gives
     * 200.0. The unit label is still the current weight unit.
     */
    override fun quantifyExerciseSet(set: ExerciseSet): UnitQuantity {
        val weightLocalised = WeightOperator.formatFromKg(
            weightInKg = set.weight,
            unitSystem = unitSystemResolver.current
        )
        val quantifiedIndicator = set.indicator * set.weight
        // Duration sets show the formatted duration and reps sets show the raw count, each
        // followed by its delimiter and the formatted weight.
        return when (set) {
            is ExerciseSet.Duration -> UnitQuantity(
                indicator = quantifiedIndicator,
                localised = "${quantifyDuration(set.indicator)} $DURATION_SET_DELIMITER $weightLocalised",
                unit = weightUnit
            )
            is ExerciseSet.Reps -> UnitQuantity(
                indicator = quantifiedIndicator,
                localised = "${set.indicator} $REPS_DELIMITER $weightLocalised",
                unit = weightUnit
            )
        }

    }

    /**
     * Durations of 60 seconds or more get an empty unit label. For example, 90 gives "" while 45
     * gives the localised duration unit.
     */
    override fun quantifyDuration(duration: Int): UnitQuantity = UnitQuantity(
        indicator = duration.toDouble(),
        localised = DurationOperator.format(duration),
        unit = if (duration >= 1.0.toDuration(DurationUnit.MINUTES).inWholeSeconds) {
            ""
        } else {
            durationUnit
        }
    )

    companion object {
        private const val DURATION_SET_DELIMITER = "•"
        private const val REPS_DELIMITER = "×"
    }
}
