/*
 * Formats a count of seconds as h:mm:ss; under an hour, the type can drop the hour field and
 * leading zeros, while an hour or more is always shown in full.
 */
package com.tortevex.core.util

object DisplayTimeFormatter {
    private const val TIME_DELIMITER = ':'

    fun from(seconds: Int, type: DisplayTimeType): String {
        val displayableTime = String.format("%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
        return if (seconds < 60 * 60) {
            val fullTime = displayableTime.substringAfter(TIME_DELIMITER)
            when (type) {
                DisplayTimeType.FULL -> displayableTime
                // Example: 5 seconds gives "00:05", trimmed to ":05", then prefixed to "0:05".
                DisplayTimeType.CONCISE -> fullTime.trimStart('0').run { ifEmptyOrDelimiterFirst { "0".plus(this) } }
                // Example: 5 seconds trims down to "5"; 0 seconds trims to an empty string and
                // becomes "0".
                DisplayTimeType.SHORT -> fullTime.trimStart('0').trimStart(TIME_DELIMITER).trimStart('0').run { ifEmpty { "0".plus(this) } }
            }
        } else {
            displayableTime
        }
    }

    private fun String.ifEmptyOrDelimiterFirst(defaultValue: () -> String): String =
        if (isEmpty() || first() == TIME_DELIMITER) defaultValue() else this
}
