package app.time

import dates.DateRanges
import kotlinx.datetime.LocalDate

/**
 * The stretch of days read around a selected date.
 */
object DateBounds {

    /**
     * The first and the last day (both included) of the seven days that end with [date]: the
     * days the week summary shows, one per weekday, in the order of DateRanges.weekdaysOf.
     */
    fun toInstants(date: LocalDate): Pair<LocalDate, LocalDate> =
        DateRanges.weekdayRangeOf(date)
}
