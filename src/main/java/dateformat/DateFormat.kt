package dateformat

import calendar.format.LocalDateFormatter
import kotlinx.datetime.LocalDate

/**
 * The date as a medium-length date of the device's locale, e.g. "Dec 15, 2026".
 */
fun formatDate(localDate: LocalDate): String = LocalDateFormatter.format(localDate)
