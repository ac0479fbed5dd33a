package date.range

import dates.DateRanges
import kotlinx.datetime.LocalDate

/**
 * The seven days that end with this date, oldest first: the days whose Fitbit activity is
 * fetched again, since a tracker may sync a day late.
 */
fun LocalDate.toDateList(): List<LocalDate> {
    val (lowerBound, upperBound) = DateRanges.weekdayRangeOf(this)
    return datesInRange(lowerBound, upperBound).toList()
}
