package calendar.state

import calendar.format.LocalDateFormatter
import kotlinx.datetime.LocalDate as o_2

class DayLabelMapper {

    /**
     * Always yields a labelled day; this mapper never produces NoDayLabel.
     */
    fun toDayLabel(localDate: o_2): DayLabel.LabelledDay =
        DayLabel.LabelledDay.Dto(
            LocalDateFormatter.format(localDate)
        )
}
