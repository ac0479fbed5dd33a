package app.datepicker

import dialogs.DialogsEventBus
import kotlinx.datetime.LocalDate

/**
 * Event sent through [DialogsEventBus]
 * to notify about picked dates.
 */
data class DateRangePickerEvent(
    val startDate: LocalDate,
    val endDate: LocalDate,
) : DialogsEventBus.Event
