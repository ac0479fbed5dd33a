package calendar.format

import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaLocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Formats a date as a medium-length date of the device's locale, e.g. "Dec 15, 2026".
 */
object LocalDateFormatter {

    fun format(localDate: LocalDate): String =
        DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format(localDate.toJavaLocalDate())
}
