/*
 * Produces one labelled macros item per weekday of the selected date's range. The selected date is
 * mapped to its weekdays and their labels, then combined with MacrosCaloriesStreamProvider.stream.
 * Each pairing orders the entries by those weekdays, fills days without an entry with zero macros
 * and zips the result with the labels. Output is debounced by 250 ms, equal consecutive lists are
 * dropped, and slow collectors get only the latest.
 */
package app.mellaren.fetch

import dates.DateRanges
import labels.WeekdayLabels
import date.selection.SelectedDateProvider
import java.time.DayOfWeek
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.datetime.LocalDate
import mellaren.derived.MacrosCalories
import mellaren.derived.MacrosCaloriesWeekday
import mellaren.derived.NutritionEntry

class MacrosCaloriesWeekdayStreamProvider(
    private val selectedDateProvider: SelectedDateProvider,
    private val macrosCaloriesStreamProvider: MacrosCaloriesStreamProvider
) {

    private fun getMacrosStream(): Flow<List<NutritionEntry>> {
        return macrosCaloriesStreamProvider.stream
    }

    private fun getSelectedDate(): Flow<LocalDate> {
        return selectedDateProvider.selectedDateFlow()
    }

    val weekdayStream: Flow<List<MacrosCaloriesWeekday>> = buildStream()

    /**
     * Builds a reactive stream of weekday macros paired with their day labels.
     */
    private fun buildStream(): Flow<List<MacrosCaloriesWeekday>> {
        // Build labels and weekdays
        val labelsAndWeekdays = getSelectedDate().map { date ->
            val weekdays = weekdaysOf(date)
            weekdays to labelsOf(weekdays)
        }

        // Combine with macros and order
        val macrosAndLabelsStream = labelsAndWeekdays.combine(getMacrosStream()) { (weekdays, labels), macros ->
            zipLabels(
                orderByWeekday(weekdays, macros),
                labels
            )
        }

        // Apply debounce, distinct guard, and coalescing
        return macrosAndLabelsStream
            .debounce(250.milliseconds)
            .distinctUntilChanged()
            .conflate()
    }

    private fun weekdaysOf(selectedDate: LocalDate): List<DayOfWeek> {
        return DateRanges.weekdaysOf(selectedDate)
    }

    private fun labelsOf(weekdays: List<DayOfWeek>): List<String> {
        return WeekdayLabels.labelsOf(weekdays)
    }

    private fun orEmptyMacros(entry: NutritionEntry?): MacrosCalories {
        return entry ?: MacrosCalories.Macros(
            proteins = 0f,
            fats = 0f,
            carbs = 0f
        )
    }

    private fun orderByWeekday(
        weekdays: List<DayOfWeek>,
        macrosCalories: List<NutritionEntry>
    ): List<MacrosCalories> {
        // No entries at all gives an empty list, and so no items, rather than a row of zero days.
        if (macrosCalories.isEmpty()) return emptyList()

        // Entries on a day not in weekdays are dropped, and two entries on the same day keep the
        // later one.
        val byWeekday = macrosCalories.associateBy { entry ->
            entry.localDate.dayOfWeek
        }

        // For weekdays [MONDAY, TUESDAY, WEDNESDAY] and an entry on Monday only, this gives
        // [Monday's entry, zero, zero].
        return weekdays.map { day ->
            orEmptyMacros(byWeekday[day])
        }
    }

    private fun zipLabels(
        macros: List<MacrosCalories>,
        labels: List<String>
    ): List<MacrosCaloriesWeekday> {
        // zip stops at the shorter list, so a label count that differs from the weekday count
        // drops items without notice.
        return macros.zip(labels) { macro, label ->
            MacrosCaloriesWeekday.Item(macro, label)
        }
    }
}
