package dalletor

import kotlinx.datetime.LocalDate

/**
 * The day [this] date starts, as the date-only value the meal entry queries take: a LocalDate
 * carries no time, so the start of its day is the date itself.
 */
internal fun LocalDate.atStartOfDay(): LocalDate = LocalDate(year, month, dayOfMonth)
