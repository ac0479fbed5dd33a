package dates

import kotlinx.datetime.DatePeriod
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import java.time.DayOfWeek

/**
 * The date ranges the diary's week views query, each as a (first, last) pair with both ends
 * included.
 */
object DateRanges {

    /**
     * Monday to Sunday of the week that holds [date].
     */
    fun weekRangeOf(date: LocalDate): Pair<LocalDate, LocalDate> {
        val monday = date.minus(date.dayOfWeek.value - DayOfWeek.MONDAY.value, DateTimeUnit.DAY)
        return monday to monday.plus(6, DateTimeUnit.DAY)
    }

    /**
     * The seven days that end with [date]: the six days before it and the date itself.
     */
    fun weekdayRangeOf(date: LocalDate): Pair<LocalDate, LocalDate> =
        date.minus(6, DateTimeUnit.DAY) to date

    /**
     * The days of week of [weekdayRangeOf], in date order, so the last one is [date]'s own.
     */
    fun weekdaysOf(date: LocalDate): List<DayOfWeek> {
        val (start, _) = weekdayRangeOf(date)
        return (0..6).map { offset -> start.plus(offset, DateTimeUnit.DAY).dayOfWeek }
    }

    /**
     * The [period] that ends with [date]: for seven days, the six days before it and the date
     * itself; for one month, the day after the same date a month earlier up to the date.
     */
    fun periodRangeOf(date: LocalDate, period: DatePeriod): Pair<LocalDate, LocalDate> =
        date.minus(period).plus(1, DateTimeUnit.DAY) to date
}
