/*
 * Wraps dated quantities for a chart and derives its peak quantity, its date span and a
 * whole-percent change against an optional previous chart's peak. Date lookups return the first
 * entry matching that date.
 */
package com.tortevex.fitify.data.entity

import com.tortevex.fitify.datetime.DateRange
import kotlinx.datetime.LocalDate
import kotlin.math.abs

data class UnitQuantityChart(
    val distributed: List<Pair<LocalDate, UnitQuantity>>,
    private val previous: UnitQuantityChart? = null
) {

    /**
     * The entry with the largest rawValue, or null when the list is empty.
     */
    val computed = distributed.maxByOrNull { it.second.rawValue }?.second

    val dates = distributed.map { it.first }

    val range = if (distributed.isEmpty()) null else {
        DateRange(dates.min(), dates.max())
    }

    val improvement: Improvement?
        get() {
            val previousValue = previous?.computed?.rawValue
            val currentValue = computed.rawOrZero
            return if (previousValue == null || previousValue == 0.0) null
            else {
                // With a previous peak of 80 and a current peak of 100, (100 / 80 - 1) * 100 = 25.
                // The cast truncates toward zero, so a change under one percent gives null.
                val value = (((currentValue / previousValue) - 1) * 100).toInt()
                return if (value == 0) null else Improvement(value)
            }
        }

    data class Improvement(private val percentage: Int) {

        val display = "${abs(percentage)}%"

        val isPositive = percentage > 0
    }

    fun quantityFromDate(date: LocalDate): UnitQuantity? {
        return distributed.find { it.first == date }?.second
    }

    override fun hashCode(): Int {
        var result = distributed.hashCode()
        result = 31 * result + (previous?.hashCode() ?: 0)
        return result
    }
}
