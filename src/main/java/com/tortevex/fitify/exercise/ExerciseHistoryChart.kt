/*
 * Models the chart data shown for one exercise's history, split first by whether weight is tracked
 * and then by the measure recorded: reps, duration or distance. Each variant holds two or three
 * UnitQuantityChart series and reports itself empty only when the distributed data of every one of
 * its series is empty. Callers can match exhaustively on the sealed variants.
 */
package com.tortevex.fitify.exercise

import com.tortevex.fitify.data.entity.UnitQuantityChart

/**
 * Exercise History chart data
 */
sealed class ExerciseHistoryChart {

    /**
     * A chart counts as non-empty as soon as any single series has data.
     */
    abstract fun isEmpty(): Boolean

    sealed class NonWeighted : ExerciseHistoryChart() {

        data class Reps(
            val strength: UnitQuantityChart,
            val maxReps: UnitQuantityChart,
        ) : NonWeighted() {

            /**
             * With ten strength points and an empty maxReps series, this returns false, because
             * both series must be empty.
             */
            override fun isEmpty(): Boolean = strength.distributed.isEmpty() && maxReps.distributed.isEmpty()
        }

        data class Duration(
            val maxDuration: UnitQuantityChart,
            val totalDuration: UnitQuantityChart,
        ) : NonWeighted() {

            override fun isEmpty(): Boolean =
                maxDuration.distributed.isEmpty() && totalDuration.distributed.isEmpty()
        }

        data class Distance(
            val maxDistance: UnitQuantityChart,
            val totalDistance: UnitQuantityChart
        ) : NonWeighted() {

            override fun isEmpty(): Boolean =
                maxDistance.distributed.isEmpty() && totalDistance.distributed.isEmpty()
        }
    }


    sealed class Weighted : ExerciseHistoryChart() {

        data class Reps(
            val strength: UnitQuantityChart,
            val maxWeight: UnitQuantityChart,
            val bestSet: UnitQuantityChart
        ) : Weighted() {

            /**
             * All three series must be empty here, so a single bestSet point is enough to make the
             * chart non-empty.
             */
            override fun isEmpty(): Boolean = strength.distributed.isEmpty() && maxWeight.distributed.isEmpty() && bestSet.distributed.isEmpty()
        }

        data class Duration(
            val maxWeight: UnitQuantityChart,
            val totalDuration: UnitQuantityChart,
        ) : Weighted() {

            override fun isEmpty(): Boolean =
                maxWeight.distributed.isEmpty() && totalDuration.distributed.isEmpty()
        }
    }
}
