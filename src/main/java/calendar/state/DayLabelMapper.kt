/*
 * Turns a LocalDate into a labelled day, using the shared formatter's text as the label.
 */
package calendar.state

import calendar.format.LocalDateFormatter
import kotlinx.datetime.LocalDate

class DayLabelMapper {

    /**
     * Always returns a labelled day, never NoDayLabel.
     */
    fun toDayLabel(localDate: LocalDate): DayLabel.LabelledDay =
        DayLabel.LabelledDay.Dto(
            LocalDateFormatter.format(localDate)
        )
}
