package date.selection

import dateutil.nextDay
import dateutil.previousDay
import dateutil.today
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.LocalDate

class SelectedDateProvider {

    /**
     * Starts at today's date, taken once when the provider is created.
     */
    private val selectedDate = MutableStateFlow(defaultDate())

    private fun defaultDate(): LocalDate = today()

    fun getSelectedDate(): LocalDate = selectedDate.value

    fun selectedDateFlow(): StateFlow<LocalDate> = selectedDate.asStateFlow()

    fun selectPreviousDay() = setSelectedDate(getSelectedDate().previousDay())

    fun selectNextDay() = setSelectedDate(getSelectedDate().nextDay())

    fun setSelectedDate(localDate: LocalDate) {
        // StateFlow ignores a value equal to the current one, so re-selecting the same date emits
        // nothing.
        selectedDate.value = localDate
    }
}
