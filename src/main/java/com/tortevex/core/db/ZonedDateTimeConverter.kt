/*
 * Stores ZonedDateTime in Room as its toString text, which parse reads back with offset and zone.
 */
package com.tortevex.core.db

import androidx.room.TypeConverter
import java.time.ZonedDateTime

class ZonedDateTimeConverter {

    @TypeConverter
    fun serialize(date: ZonedDateTime): String {
        return date.toString()
    }

    @TypeConverter
    fun deserialize(date: String): ZonedDateTime {
        return ZonedDateTime.parse(date)
    }
}
