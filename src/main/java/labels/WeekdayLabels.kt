package labels

import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

/**
 * Short day-of-week names in the device's locale, e.g. "Mon".
 */
object WeekdayLabels {

    fun format(dayOfWeek: DayOfWeek): String =
        dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault())

    /**
     * One label per day, in the order given.
     */
    fun labelsOf(weekdays: List<DayOfWeek>): List<String> = weekdays.map(::format)
}
