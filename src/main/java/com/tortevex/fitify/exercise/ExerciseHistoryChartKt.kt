/*
 * Provides sample history data and checks whether a per-period chart map holds any data. The
 * sample is a non-weighted reps chart with ten daily strength points and an empty maxReps series.
 * The same sample is reused for every ChartPeriod entry. areAllChartsEmpty only delegates to the
 * map extension, which checks each ChartPeriod entry.
 */
@file:JvmName("ExerciseHistoryChartKt")

package com.tortevex.fitify.exercise

import com.tortevex.fitify.data.entity.UnitQuantity
import com.tortevex.fitify.data.entity.UnitQuantityChart
import java.time.Month
import kotlinx.datetime.LocalDate

/**
 * isEmpty on this sample is false, since strength has points even though maxReps is empty.
 */
val SampleExerciseHistoryChart: ExerciseHistoryChart = ExerciseHistoryChart.NonWeighted.Reps(
    strength = UnitQuantityChart(
        listOf(
            LocalDate(2023, Month.DECEMBER, 1) to UnitQuantity(110.0, "110", "x"),
            LocalDate(2023, Month.DECEMBER, 2) to UnitQuantity(125.0, "125", "x"),
            LocalDate(2023, Month.DECEMBER, 3) to UnitQuantity(135.0, "135", "x"),
            LocalDate(2023, Month.DECEMBER, 4) to UnitQuantity(130.0, "130", "x"),
            LocalDate(2023, Month.DECEMBER, 5) to UnitQuantity(140.0, "140", "x"),
            LocalDate(2023, Month.DECEMBER, 6) to UnitQuantity(160.0, "160", "x"),
            LocalDate(2023, Month.DECEMBER, 7) to UnitQuantity(145.0, "145", "x"),
            LocalDate(2023, Month.DECEMBER, 8) to UnitQuantity(150.0, "150", "x"),
            LocalDate(2023, Month.DECEMBER, 9) to UnitQuantity(145.0, "145", "x"),
            LocalDate(2023, Month.DECEMBER, 10) to UnitQuantity(155.0, "155", "x")
        )
    ),
    maxReps = UnitQuantityChart(emptyList())
)

// Declared after SampleExerciseHistoryChart so that the map holds the initialized chart
val SampleExerciseHistoryTimelineChart: Map<ChartPeriod, ExerciseHistoryChart> = ChartPeriod.entries.associateWith {
    // Every period maps to this one instance, so each period shows identical data.
    SampleExerciseHistoryChart
}

fun areAllChartsEmpty(timelineChart: Map<ChartPeriod, ExerciseHistoryChart>): Boolean =
    timelineChart.areChartsEmpty()

/**
 * A period absent from the map yields null, and null == true is false, so any missing period makes
 * the result false.
 */
fun Map<ChartPeriod, ExerciseHistoryChart>.areChartsEmpty(): Boolean =
    ChartPeriod.entries.all { this[it]?.isEmpty() == true }
