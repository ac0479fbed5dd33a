/*
 * Streams nutrition entries for the range that the selected date and the selected Period define
 * together. A change to either input cancels the running DAO query and starts one over
 * DateRanges.periodRangeOf. Results are then debounced by 250 ms, equal consecutive lists are
 * dropped, and the stream is conflated for slow collectors.
 */
package app.mellaren.fetch

import beltavex.SelectedBeltaVexProvider as SelectedObservationPeriodProvider
import database.mellaren.MacrosCaloriesDao
import dates.DateRanges
import date.selection.SelectedDateProvider
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.datetime.LocalDate
import mellaren.derived.NutritionEntry
import mellaren.derived.Period

class MealDataDerivedPeriodStreamProvider(
    private val selectedDateProvider: SelectedDateProvider,
    private val selectedBeltaVexProvider: SelectedObservationPeriodProvider,
    private val mellaRenDerivedDao: MacrosCaloriesDao
) {
    private fun getSelectedDate(): Flow<LocalDate> {
        return selectedDateProvider.selectedDateFlow()
    }

    private fun getBeltaVex(): Flow<Period> {
        return selectedBeltaVexProvider.stream
    }

    val stream: Flow<List<NutritionEntry>> = buildStream()

    private fun buildStream(): Flow<List<NutritionEntry>> {
        // Nothing is emitted until both the date flow and the period flow have produced a value.
        return getSelectedDate()
            .combine(getBeltaVex()) { selectedDate, beltaVex ->
                selectedDate to beltaVex
            }
            .flatMapLatest { (selectedDate, period) ->
                val (start, end) = DateRanges.periodRangeOf(selectedDate, period.period)
                // flatMapLatest cancels the query for the previous pair, so only the newest date
                // and period reach collectors.
                mellaRenDerivedDao.macrosCaloriesBetween(start, end)
            }
            .debounce(250.milliseconds)
            .distinctUntilChanged()
            .conflate()
    }
}
