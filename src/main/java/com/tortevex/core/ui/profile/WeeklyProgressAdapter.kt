/*
 * Splits a session history into Monday-to-Sunday weeks for a weekly progress chart, from the week
 * of the earliest session up to the current week. Each adapter holds one week's sessions and seven
 * daily minute totals, and derives the session count, total minutes, calories, the chart's axis
 * maximum and a date label from them.
 */
package com.tortevex.core.ui.profile

import android.content.Context
import android.text.format.DateUtils
import com.tortevex.core.R
import com.tortevex.core.util.toLocalDate
import com.tortevex.core.util.weekOfWeekBasedYear
import com.tortevex.fitify.data.entity.Session
import com.tortevex.fitify.util.orZero
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.temporal.TemporalAdjusters
import org.threeten.bp.temporal.WeekFields
import kotlin.math.ceil
import kotlin.math.max

class WeeklyProgressAdapter(
    ctx: Context,
    val dateFrom: LocalDate,
    val dateTo: LocalDate,
    val sessions: List<Session>,
    val items: List<Pair<LocalDate, Int>>
) {
    val sessionCount = sessions.size
    /**
     * Each session is divided by 60 with integer division before summing, so two sessions of 90
     * give 2, not 3.
     */
    val duration = sessions.sumBy { it.duration / 60 }
    val calories = sessions.sumBy { it.calories.orZero() }
    /**
     * The largest daily value, at least 10, rounded up to a multiple of 10: 23 gives 30.0, 40
     * gives 40.0, no items or all below 10 give 10.0.
     */
    val maxVal by lazy {
        ceil(max(items.map { it.second }.maxOrNull() ?: 0, 10) / 10f) * 10
    }
    val formattedDateRange by lazy {
        // Only the current week gets the short label. Other weeks show a localized range from
        // midnight of dateFrom to 23:59 of dateTo.
        // The week-based year keeps a week that runs into January the current week.
        if (LocalDate.now()[WeekFields.ISO.weekBasedYear()] == dateFrom[WeekFields.ISO.weekBasedYear()]
            && LocalDate.now().weekOfWeekBasedYear == dateFrom.weekOfWeekBasedYear) {
            ctx.getString(R.string.profile_this_week)
        } else {
            val startMillis = dateFrom.atTime(0, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            val endMillis = dateTo.atTime(23, 59).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            DateUtils.formatDateRange(ctx, startMillis, endMillis, 0)
        }
    }

    var rowCount = 5

    /**
     * Whether odd (every second) value is hidden on value axis
     */
    var hideOddAxisValues = true

    companion object {
        fun createWeeklyProgressAdapters(context: Context, allSessions: List<Session>): List<WeeklyProgressAdapter> {
            // Sorting matters: the draining loop below stops at the first session past the week's
            // end, so sessions must come in time order.
            val sessionsQueue = allSessions.sortedBy { it.timestamp }.toMutableList()
            val today = LocalDate.now()
            var dateFrom = sessionsQueue.firstOrNull()?.timestamp?.toLocalDate() ?: today
            // With no sessions the range starts in the current week; otherwise it moves back to
            // that Monday, e.g. a Wednesday becomes the Monday two days earlier.
            dateFrom = dateFrom.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))

            val result = mutableListOf<WeeklyProgressAdapter>()
            // dateFrom is always a Monday on or before today at the start, so the current week is
            // included and at least one adapter is built.
            while (!dateFrom.isAfter(today)) {
                val dateTo = dateFrom.plusDays(6)

                val weekSessions = mutableListOf<Session>()
                // Takes sessions off the front of the queue until one falls after Sunday; the rest
                // stay for later weeks, so each taken session belongs to exactly one week.
                while (true) {
                    val session = sessionsQueue.firstOrNull() ?: break
                    val date = session.timestamp?.toLocalDate() ?: break
                    if (date.isAfter(dateTo)) {
                        break
                    }
                    weekSessions.add(sessionsQueue.removeAt(0))
                }

                val dailyDurations = mutableListOf<Pair<LocalDate, Int>>()

                // Always seven entries from Monday to Sunday; a day without sessions gets 0.
                for (i in 0 until 7) {
                    val date = dateFrom.plusDays(i.toLong())
                    val duration =
                        weekSessions.filter { it.timestamp.toLocalDate() == date }.sumBy { it.duration / 60 }
                    dailyDurations.add(
                        date to duration
                    )
                }

                result.add(
                    WeeklyProgressAdapter(
                        context,
                        dateFrom,
                        dateTo,
                        weekSessions,
                        dailyDurations
                    )
                )
                dateFrom = dateFrom.plusWeeks(1)
            }

            return result
        }
    }
}
