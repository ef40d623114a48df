/*
 * Extensions over java.util.Date, threetenbp LocalDate and the device's date settings for
 * formatting and day arithmetic. Dates are moved into LocalDate in the system time zone, shifted
 * or compared there, and turned back into a Date at local midnight.
 */
package com.tortevex.core.util

import android.content.Context
import android.text.format.DateFormat
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.temporal.WeekFields
import java.util.Date

fun Date.formatAsSystemDefault(context: Context): String {
    return DateFormat.getDateFormat(context).format(this)
}

/**
 * Formats both ends in the device's short date format, joined by a spaced em dash.
 */
fun Pair<Date, Date>.formatAsSystemDefault(context: Context): String {
    return first.formatAsSystemDefault(context) + " \u2014 " +
            second.formatAsSystemDefault(context)
}


/**
 * Lets the platform order month and day for the context's locale and leaves the year out.
 */
fun Date.formatAsSystemDefaultNoYear(context: Context): String {
    val pattern = DateFormat.getBestDateTimePattern(context.locale, "MM dd")
    return DateFormat.format(pattern, this).toString()
}


val Date.minusDay get() = minusDays(1)

/**
 * ISO weeks start on Monday and week 1 holds the year's first Thursday, so days near the turn of
 * the year can belong to a week of the neighboring year.
 */
val LocalDate.weekOfWeekBasedYear
    get() = this[WeekFields.ISO.weekOfWeekBasedYear()]

fun Date.isSameDate(another: Date) =
    toLocalDate() == another.toLocalDate()

fun Date.isToday() =
    toLocalDate() == Date().toLocalDate()

fun Date.isTomorrow() =
    toLocalDate() == Date().toLocalDate().plusDays(1)

/**
 * Going through LocalDate drops the time of day, so the result is local midnight of the shifted
 * day.
 */
fun Date.minusDays(days: Int): Date {
    val date = toLocalDate().minusDays(days.toLong())
    return date.toDate()
}

fun Date.plusDays(days: Int): Date {
    val date = toLocalDate().plusDays(days.toLong())
    return date.toDate()
}

/**
 * Fractional day count that is positive when this is later; a 36-hour gap gives 1.5. It counts
 * elapsed milliseconds, so every day is 24 hours here.
 */
fun Date.daysDifference(other: Date): Float {
    return ((this.time - other.time).toFloat() / 1000 / 60 / 60 / 24)
}

fun Date.toLocalDate(): LocalDate =
    Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate()

/**
 * Builds the Date from the ISO yyyy-MM-dd text, which java.sql.Date reads as midnight in the
 * default zone.
 */
fun LocalDate.toDate(): Date = java.sql.Date.valueOf(toString())

fun Date.toLocalDateTime(): LocalDateTime =
    Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDateTime()
