package date.range

import date.period.observationPeriodBounds
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate

/**
 * The first and last day, both included, of the [period] that ends with [date].
 */
fun periodBounds(date: LocalDate, period: DatePeriod): Pair<LocalDate, LocalDate> =
    date.observationPeriodBounds(period)
