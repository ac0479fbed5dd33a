package date.range

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus

/**
 * Every date from [lowerBound] to [upperBound], both included, in ascending order. Empty when
 * [upperBound] comes before [lowerBound].
 */
fun datesInRange(lowerBound: LocalDate, upperBound: LocalDate): Sequence<LocalDate> =
    generateSequence(lowerBound) { date -> date.plus(1, DateTimeUnit.DAY) }
        .takeWhile { date -> date <= upperBound }
