package formatting

import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaLocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Formats a day as a medium date in the device's locale, e.g. "Mar 4, 2024".
 */
object InstantFormatter {

    private val formatter: DateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)

    fun format(date: LocalDate): String = formatter.format(date.toJavaLocalDate())
}
