package mealdata

import database.mellaren.MacrosCaloriesDao
import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import mellaren.derived.MealDataAggregated

/**
 * The day summary of the selected date: its calories and macronutrients with the calorie change
 * since the latest earlier day that has entries.
 */
class MealDataAggregatedStreamProvider(
    private val selectedDateProvider: SelectedDateProvider,
    private val macrosCaloriesDao: MacrosCaloriesDao,
) {
    /**
     * Re-queries whenever the selected date changes, cancelling the query of the previous date, and
     * emits again whenever the day's entries change; a day without entries gives zeros.
     */
    val mealDataAggregatedStream: Flow<MealDataAggregated> =
        selectedDateProvider.selectedDateFlow()
            .flatMapLatest { selectedDate -> macrosCaloriesDao.getDaySummaryWithDelta(selectedDate) }
            .distinctUntilChanged()
            .conflate()
}
