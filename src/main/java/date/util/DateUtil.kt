package date.util

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

// The date picker counts days in UTC milliseconds; these conversions keep to UTC both ways.

/** The last day a date range may reach: a year after this date. */
fun LocalDate.maxSelectableDay(): LocalDate = plus(1, DateTimeUnit.YEAR)

fun LocalDate.atStartOfDay(): LocalDateTime = atStartOfDayIn(TimeZone.UTC).toLocalDateTime(TimeZone.UTC)

fun LocalDateTime.toEpochMillis(): Long = toInstant(TimeZone.UTC).toEpochMilliseconds()

fun Long.toLocalDate(): LocalDate = Instant.fromEpochMilliseconds(this).toLocalDateTime(TimeZone.UTC).date
