/*
 * Builds, for one exercise, a history chart for each requested chart period. The kind of chart
 * depends on whether the exercise supports weight and whether reps are preferred. invoke wraps the
 * collection with each period in ExerciseHistoryCollectionInPeriod, which filters it into a
 * current range and a previous range. build then picks the chart shape and fills each series
 * through buildChartWith. buildChartWith turns both ranges into per-day values with distributed
 * and one of the UnitOperator extension quantifiers. Those quantifiers take a UnitOperator as
 * receiver, so build runs inside with(unitOperator) to reach them.
 */
package com.tortevex.fitify.domain.internal.exercise

import arrow.core.mapNotNull
import com.tortevex.fitify.data.entity.UnitQuantity
import com.tortevex.fitify.data.entity.UnitQuantityChart
import com.tortevex.fitify.domain.ExerciseHistoryRepository.ExerciseInfo
import com.tortevex.fitify.domain.formatter.UnitOperator
import com.tortevex.fitify.exercise.ChartPeriod
import com.tortevex.fitify.exercise.ExerciseAggregators
import com.tortevex.fitify.exercise.ExerciseHistoryChart
import com.tortevex.fitify.exercise.ExerciseHistoryCollection
import com.tortevex.fitify.exercise.ExerciseSnapshot
import com.tortevex.fitify.exercise.ExerciseSnapshot.Instances
import com.tortevex.fitify.exercise.ExerciseSnapshot.Instances.NonWeighted
import com.tortevex.fitify.exercise.ExerciseSnapshot.Instances.Weighted
import com.tortevex.fitify.exercise.filterIn
import com.tortevex.fitify.exercise.flatAggregateWith
import kotlin.reflect.KClass

/**
 * The injected unitOperator is only used as the receiver in build, where it supplies the quantify
 * methods that convert aggregated sets into unit quantities.
 */
internal class BuildExerciseHistoryChart(
    private val unitOperator: UnitOperator,
) {

    /**
     * Returns one chart per period, keyed by that period. Arrow's Map.mapNotNull unwraps the
     * nullable values from build and leaves out any period whose chart is null.
     */
    operator fun invoke(
        collection: ExerciseHistoryCollection,
        exerciseInfo: ExerciseInfo,
        periods: Set<ChartPeriod>
    ): Map<ChartPeriod, ExerciseHistoryChart> {
        return periods.associateWith { period ->
            ExerciseHistoryCollectionInPeriod(collection = collection, period = period)
                .let { ranged -> build(collectionInPeriod = ranged, exercise = exerciseInfo) }
        }.mapNotNull { it.value }
    }

    /**
     * Both filtered collections are computed once, when the object is built for a period. Every
     * series of that period's chart then reuses them instead of filtering the collection again.
     */
    private data class ExerciseHistoryCollectionInPeriod(
        val collection: ExerciseHistoryCollection,
        val period: ChartPeriod
    ) {
        /**
         * Snapshots inside the period's own range; they become the main series of each chart.
         */
        val current = collection.filterIn(period.range)
        /**
         * Snapshots in the range before the period; they fill the comparison series that
         * buildChartWith nests under previous.
         */
        val previous = collection.filterIn(period.previousRange)
    }

    private fun build(
        collectionInPeriod: ExerciseHistoryCollectionInPeriod,
        exercise: ExerciseInfo,
    ): ExerciseHistoryChart? = with(unitOperator) {
        // The first three branches cover three of the four combinations of the two flags, and else
        // takes the last one. For example, isWeightSupported = true with areRepsPreferred = false
        // lands in the weight + duration branch and yields maxWeight and totalDuration series.
        when {
            exercise.isWeightSupported && exercise.areRepsPreferred ->   // weight + reps
                ExerciseHistoryChart.Weighted.Reps(
                    strengthWeighted = buildChartWith(
                        collection = collectionInPeriod,
                        quantifier = quantifyStrengthWeighted,
                        instance = Weighted.Reps::class
                    ),
                    maxWeight = buildChartWith(
                        collection = collectionInPeriod,
                        quantifier = quantifyMaxWeight,
                        instance = Weighted.Reps::class
                    ),
                    bestSet = buildChartWith(
                        collection = collectionInPeriod,
                        quantifier = quantifyBestSet,
                        instance = Weighted.Reps::class
                    ),
                )

            !exercise.isWeightSupported && exercise.areRepsPreferred ->   // non weight + reps
                ExerciseHistoryChart.NonWeighted.Reps(
                    strengthNonWeighted = buildChartWith(
                        collection = collectionInPeriod,
                        quantifier = quantifyStrengthNonWeighted,
                        instance = NonWeighted.Reps::class
                    ),
                    maxReps = buildChartWith(
                        collection = collectionInPeriod,
                        quantifier = quantifyMaxReps,
                        instance = NonWeighted.Reps::class
                    ),
                )

            exercise.isWeightSupported && !exercise.areRepsPreferred ->   // weight + duration
                ExerciseHistoryChart.Weighted.Duration(
                    maxWeight = buildChartWith(
                        collection = collectionInPeriod,
                        quantifier = quantifyMaxWeight,
                        instance = Weighted.Duration::class
                    ),
                    totalDuration = buildChartWith(
                        collection = collectionInPeriod,
                        quantifier = quantifyTotalDuration,
                        instance = Weighted.Duration::class
                    )
                )

            else ->   // non weight + duration
                ExerciseHistoryChart.NonWeighted.Duration(
                    maxDuration = buildChartWith(
                        collection = collectionInPeriod,
                        quantifier = quantifyMaxDuration,
                        instance = NonWeighted.Duration::class
                    ),
                    totalDuration = buildChartWith(
                        collection = collectionInPeriod,
                        quantifier = quantifyTotalDuration,
                        instance = NonWeighted.Duration::class
                    )
                )
        }
    }

    /**
     * Both series keep only snapshots whose instances match the given class, so a chart never
     * mixes reps entries with duration entries. The previous series is wrapped in its own
     * UnitQuantityChart that has only a current value. Days with no matching snapshots drop out of
     * a series, so the two series can contain different days.
     */
    private fun <I : Instances> buildChartWith(
        collection: ExerciseHistoryCollectionInPeriod,
        quantifier: (List<ExerciseSnapshot>) -> UnitQuantity,
        instance: KClass<I>
    ) = UnitQuantityChart(
        current = collection.current.distributed(
            instance = instance,
            function = quantifier
        ),
        previous = UnitQuantityChart(
            current = collection.previous.distributed(
                instance = instance,
                function = quantifier
            )
        )
    )

    // Quantifies each day's snapshots of the given instance type; days without any are skipped.
    private fun <I : Instances> ExerciseHistoryCollection.distributed(
        instance: KClass<I>,
        function: (List<ExerciseSnapshot>) -> UnitQuantity,
    ) = sortedTimelineList.mapNotNull { (date, items) ->
        items.filter { instance.isInstance(it.instances) }
            .takeIf { it.isNotEmpty() }
            ?.let { date to function(it) }
    }

    /**
     * Each quantifier follows the same pattern: it reduces a day's snapshots with an
     * ExerciseAggregators aggregator via flatAggregateWith, then converts the result with the
     * matching quantify method.
     */
    private val UnitOperator.quantifyBestSet: (List<ExerciseSnapshot>) -> UnitQuantity
        get() = { entries ->
            quantifyExerciseSet(entries.flatAggregateWith(ExerciseAggregators.bestSet))
        }

    /**
     * No branch of build uses this quantifier, which is why the unused warning is suppressed.
     */
    @Suppress("unused")
    private val UnitOperator.quantifyMaxDistance: (List<ExerciseSnapshot>) -> UnitQuantity
        get() = { entries ->
            quantifyDistance(entries.flatAggregateWith(ExerciseAggregators.maxDistance))
        }

    private val UnitOperator.quantifyMaxDuration: (List<ExerciseSnapshot>) -> UnitQuantity
        get() = { entries ->
            quantifyDuration(entries.flatAggregateWith(ExerciseAggregators.maxDuration))
        }

    private val UnitOperator.quantifyMaxReps: (List<ExerciseSnapshot>) -> UnitQuantity
        get() = { entries ->
            quantifyReps(entries.flatAggregateWith(ExerciseAggregators.maxReps))
        }

    private val UnitOperator.quantifyMaxWeight: (List<ExerciseSnapshot>) -> UnitQuantity
        get() = { entries ->
            quantifyWeight(entries.flatAggregateWith(ExerciseAggregators.maxWeight))
        }

    /**
     * Non-weighted strength is expressed through quantifyReps. Its weighted counterpart below uses
     * quantifyWeight instead.
     */
    private val UnitOperator.quantifyStrengthNonWeighted: (List<ExerciseSnapshot>) -> UnitQuantity
        get() = { entries ->
            quantifyReps(entries.flatAggregateWith(ExerciseAggregators.maxStrengthNonWeighted))
        }

    private val UnitOperator.quantifyStrengthWeighted: (List<ExerciseSnapshot>) -> UnitQuantity
        get() = { entries ->
            quantifyWeight(entries.flatAggregateWith(ExerciseAggregators.maxStrengthWeighted))
        }

    /**
     * Like quantifyMaxDistance, no chart branch refers to this quantifier.
     */
    @Suppress("unused")
    private val UnitOperator.quantifyTotalDistance: (List<ExerciseSnapshot>) -> UnitQuantity
        get() = { entries ->
            quantifyDistance(entries.flatAggregateWith(ExerciseAggregators.totalDistance))
        }

    /**
     * Both duration branches, weighted and non-weighted, share this quantifier for their
     * totalDuration series.
     */
    private val UnitOperator.quantifyTotalDuration: (List<ExerciseSnapshot>) -> UnitQuantity
        get() = { entries ->
            quantifyDuration(entries.flatAggregateWith(ExerciseAggregators.totalDuration))
        }
}
