/*
 * Lets Room store Date values as epoch milliseconds and read them back, passing null through
 * unchanged.
 */
package pl.brivovia.vacuactivapp.db

import androidx.room.TypeConverter
import java.util.Date

class Converters {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? =
        value?.let(::Date)

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time
}
