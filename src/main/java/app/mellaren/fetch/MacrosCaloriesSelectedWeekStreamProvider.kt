/*
 * Turns the selected date into a per-day map of macros for that date's week. Each new date starts
 * a DAO query over the range from DateRanges.weekRangeOf. Each result is rebuilt into a map keyed
 * by day of week, and the entry on the selected date is wrapped as NutritionEntry.Selected.
 * Results are debounced by 250 ms, equal consecutive maps are dropped, and a slow collector only
 * gets the latest map.
 */
package app.mellaren.fetch

import database.mellaren.MacrosCaloriesDao
import dates.DateRanges
import date.selection.SelectedDateProvider
import java.time.DayOfWeek
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.datetime.LocalDate
import mellaren.derived.MacrosCalories
import mellaren.derived.NutritionEntry

class MacrosCaloriesSelectedWeekStreamProvider (
    private val selectedDateProvider: SelectedDateProvider,
    private val mellaRenDerivedDao: MacrosCaloriesDao
){
    private fun selectedDateFlow(): Flow<LocalDate> = selectedDateProvider.selectedDateFlow()

    val weekStream: Flow<Map<DayOfWeek, MacrosCalories>> = createWeekStream()

    private fun createWeekStream(): Flow<Map<DayOfWeek, MacrosCalories>> {
        return selectedDateFlow()
            .flatMapLatest { selectedDate ->
                val (start, end) = DateRanges.weekRangeOf(selectedDate)
                // flatMapLatest cancels the previous week's query when the date changes, so an old
                // week's rows never reach buildWeekMap paired with the new date.
                mellaRenDerivedDao.macrosCaloriesBetween(start, end).map { macrosCalories ->
                    buildWeekMap(macrosCalories, selectedDate)
                }
            }
            .debounce(250.milliseconds)
            .distinctUntilChanged()
            .conflate()
    }

    private fun buildWeekMap(
        macrosCalories: List<NutritionEntry>,
        selectedDate: LocalDate
    ): Map<DayOfWeek, MacrosCalories> {
        val transformed = macrosCalories.map { entry ->
            markSelected(entry, selectedDate)
        }
        // If two entries fall on the same day of week, the later one in the list wins.
        val weekMap = transformed.associateBy { macrosCalories ->
            macrosCalories.localDate.dayOfWeek
        }
        // The zero-macros default is only returned through getValue; get or [] on a missing day
        // still gives null.
        return weekMap.withDefault { dayOfWeek ->
            emptyMacros(dayOfWeek)
        }
    }

    private fun emptyMacros(dayOfWeek: DayOfWeek): MacrosCalories {
        return MacrosCalories.Macros(
            proteins = 0f,
            fats = 0f,
            carbs = 0f
        )
    }

    private fun markSelected(
        entry: NutritionEntry,
        selectedDate: LocalDate
    ): NutritionEntry {
        return if (entry.localDate == selectedDate) {
            NutritionEntry.Selected(entry)
        } else {
            entry
        }
    }
}
