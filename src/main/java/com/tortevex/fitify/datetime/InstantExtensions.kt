/*
 * Converts between LocalDate, LocalDateTime, Instant and epoch milliseconds, always using the
 * device's current default time zone, so results shift when that zone changes. A LocalDate becomes
 * an instant at its midnight, and reading millis back yields the local date containing that
 * moment.
 */
package com.tortevex.fitify.datetime

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.todayIn

fun Clock.today() = todayIn(TimeZone.currentSystemDefault())

fun LocalDate.toLocalDateTime(): LocalDateTime = LocalDateTime(year, month, dayOfMonth, 0, 0, 0)

fun LocalDate.toInstant(): Instant = toLocalDateTime().toInstant(TimeZone.currentSystemDefault())

fun LocalDate.toEpochMilliseconds(): Long = toInstant().toEpochMilliseconds()

fun Long.toLocalDateTime(): LocalDateTime = Instant.fromEpochMilliseconds(this).toLocalDateTime(TimeZone.currentSystemDefault())

fun Long.toLocalDate(): LocalDate = toLocalDateTime().date

fun Instant.toLocalDate() = toLocalDateTime(TimeZone.currentSystemDefault()).date
