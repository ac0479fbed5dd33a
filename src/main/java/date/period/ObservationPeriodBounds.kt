package date.period

import dates.DateRanges
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate

/**
 * The first and last day of the [period] that ends with this date, both included: for seven days,
 * the six days before it and the date itself.
 */
fun LocalDate.observationPeriodBounds(period: DatePeriod): Pair<LocalDate, LocalDate> =
    DateRanges.periodRangeOf(this, period)
