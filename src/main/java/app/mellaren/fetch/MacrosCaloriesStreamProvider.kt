/*
 * Streams the raw nutrition entries for the weekday range of the selected date. Each date change
 * cancels the previous DAO query and starts one for DateRanges.weekdayRangeOf. Equal consecutive
 * lists are dropped, and a slow collector only sees the latest list; unlike the week and period
 * providers, no debounce is applied.
 */
package app.mellaren.fetch

import database.mellaren.MacrosCaloriesDao
import dates.DateRanges
import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.datetime.LocalDate
import mellaren.derived.NutritionEntry

class MacrosCaloriesStreamProvider (
    private val selectedDateProvider: SelectedDateProvider,
    private val mellaRenDerivedDao: MacrosCaloriesDao,
) {
    private fun getSelectedDate(): Flow<LocalDate> = selectedDateProvider.selectedDateFlow()

    /**
     * lazyOf wraps a value that is already computed, so buildStream still runs during
     * construction, not on first access.
     */
    val stream: Flow<List<NutritionEntry>> by lazyOf(buildStream())

    private fun buildStream(): Flow<List<NutritionEntry>> {
        return getSelectedDate()
            .flatMapLatest { selectedDate ->
                val (start, end) = DateRanges.weekdayRangeOf(selectedDate)
                mellaRenDerivedDao.macrosCaloriesBetween(start, end)
            }
            .distinctUntilChanged()
            .conflate()
    }
}
