package datelabel

import dateutil.today
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaLocalDate
import java.time.format.DateTimeFormatter

/**
 * The label shown for a selected day: the weekday, day of month and month in the device's
 * locale, e.g. "Tuesday, 15 December 2026". The year is left out for dates of the current year.
 */
fun LocalDate.toLabel(): String {
    val pattern = if (year == today().year) "EEEE, d MMMM" else "EEEE, d MMMM yyyy"
    return DateTimeFormatter.ofPattern(pattern).format(toJavaLocalDate())
}
