/*
 * Builds a per-weekday view of the week that contains the selected date, marking which day is
 * selected. Choosing a weekday writes back into SelectedDateProvider, and the updated date then
 * flows back through weekStream.
 */
package date.selection

import dateutil.weekDays
import dateutil.withDayOfWeek
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.datetime.LocalDate
import weekday.WeekDayState
import java.time.DayOfWeek

class SelectedWeekProvider(private val selectedDateProvider: SelectedDateProvider) {

    /**
     * Built in the initializer, so it already exists when construction ends; the constructor
     * parameter is assigned before this line runs.
     */
    val weekStream: Flow<Map<DayOfWeek, WeekDayState>> = createWeekStream()

    private fun getSelectedDateFlow(): Flow<LocalDate> = selectedDateProvider.selectedDateFlow()

    private fun createWeekStream(): Flow<Map<DayOfWeek, WeekDayState>> {
        return getSelectedDateFlow().mapLatest { selectedDate ->
            selectedDate.weekDays().mapWeekDaysFor(selectedDate)
        }.distinctUntilChanged()
            .conflate()
    }

    /**
     * Only the entry whose date equals the selected date becomes Selected, and every other entry
     * becomes Unselected.
     */
    private fun Map<DayOfWeek, LocalDate>.mapWeekDaysFor(selectedDate: LocalDate): Map<DayOfWeek, WeekDayState> =
        mapValues { (_, date) ->
            when (date) {
                selectedDate -> WeekDayState.Selected(date)
                else -> WeekDayState.Unselected(date)
            }
        }

    /**
     * Keeps the selected date's week and changes only the day of week, through withDayOfWeek.
     */
    fun selectDayOfWeek(selectedDayOfWeek: DayOfWeek) {
        val localDate = selectedDateProvider.getSelectedDate().withDayOfWeek(selectedDayOfWeek)
        selectedDateProvider.setSelectedDate(localDate)
    }
}
