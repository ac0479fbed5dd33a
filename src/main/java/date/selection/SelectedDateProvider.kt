/*
 * Holds the selected date in one MutableStateFlow that starts at today. Every read, day step and
 * explicit set goes through that single state. selectedDateFlow exposes it read-only so that other
 * providers react to each change.
 */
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
     * A StateFlow ignores an assignment equal to its current value, so selecting the date already
     * selected emits nothing.
     */
    private val selectedDateState = MutableStateFlow(defaultDate())

    /**
     * The selected date now; read as a property by the use cases that store entries for it.
     */
    @get:JvmName("currentSelectedDate")
    val selectedDate: LocalDate get() = selectedDateState.value

    private fun defaultDate(): LocalDate = today()

    fun getSelectedDate(): LocalDate = selectedDateState.value

    fun selectedDateFlow(): StateFlow<LocalDate> = selectedDateState.asStateFlow()

    fun selectPreviousDay() = setSelectedDate(getSelectedDate().previousDay())

    fun selectNextDay() = setSelectedDate(getSelectedDate().nextDay())

    fun setSelectedDate(localDate: LocalDate) {
        selectedDateState.value = localDate
    }
}
