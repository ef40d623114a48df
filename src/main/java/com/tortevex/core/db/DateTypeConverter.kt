/*
 * Stores java.util.Date in Room as epoch milliseconds and rebuilds the Date from that count.
 */
package com.tortevex.core.db

import androidx.room.TypeConverter
import java.util.Date

class DateTypeConverter {

    @TypeConverter
    fun serializeDate(date: Date): Long {
        return date.time
    }

    @TypeConverter
    fun deserializeDate(date: Long): Date {
        return Date(date)
    }
}
