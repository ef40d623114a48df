package com.tortevex.fitify.datetime

import kotlin.ranges.ClosedRange
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus

/**
 * Data class that encapsulates a date range (end date is inclusive) and utility methods.
 */
data class DateRange(
    val start: LocalDate,
    val end: LocalDate
) {
    init {
        // Throws IllegalArgumentException when start is after end. Equal dates form a one-day
        // range.
        require(start <= end)
    }

    /**
     * Get start and end timestamps of this range as a long range.
     */
    val millisRange: ClosedRange<Long> = start.toEpochMilliseconds()..end.toEpochMilliseconds()

    /**
     * Get difference between the [end] and the [start] dates.
     */
    val period: DatePeriod = end.minus(start)

    operator fun contains(other: LocalDate): Boolean {
        // Both ends are inclusive.
        return other in start..end
    }

    /**
     * Both ends shift by the same period, so the range keeps its day count.
     */
    operator fun minus(period: DatePeriod): DateRange {
        return DateRange(start.minus(period), end.minus(period))
    }

}
