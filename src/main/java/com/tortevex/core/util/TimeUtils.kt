/*
 * Formats second counts for display and converts between ZonedDateTime and Date through an
 * Instant, applying the system default zone when converting back.
 */
package com.tortevex.core.util

import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date

fun formatTime(seconds: Int, type: DisplayTimeType = DisplayTimeType.CONCISE): String =
    DisplayTimeFormatter.from(seconds, type)

fun ZonedDateTime.toDate(): Date = Date.from(toInstant())

fun Date.toZonedDateTime(): ZonedDateTime = ZonedDateTime.ofInstant(this.toInstant(), ZoneId.systemDefault())
