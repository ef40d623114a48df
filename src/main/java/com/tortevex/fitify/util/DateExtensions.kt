/*
 * Extensions on Date for shifting it by calendar units and taking the first letter of its day name
 * in the default locale.
 */
package com.tortevex.fitify.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

fun Date.add(years: Int = 0, months: Int = 0, days: Int = 0): Date {
    val calendar = GregorianCalendar.getInstance()
    calendar.timeInMillis = time
    calendar.add(Calendar.YEAR, years)
    calendar.add(Calendar.MONTH, months)
    calendar.add(Calendar.DAY_OF_MONTH, days)
    // The receiver is changed in place and also returned, so every holder of this Date sees the
    // shift.
    time = calendar.timeInMillis
    return this
}

fun Date.firstLetterOfDay(): String {
    val dayName = SimpleDateFormat("EEE", Locale.getDefault()).format(this)
    return dayName[0].toString()
}
