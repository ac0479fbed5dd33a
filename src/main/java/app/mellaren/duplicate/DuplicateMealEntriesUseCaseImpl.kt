/*
 * Takes the currently selected date as source and the dates from datesInRange over the given
 * bounds as targets. It passes both to the repository's replaceMealsInRange. Any thrown exception
 * becomes a failed Result.
 */
package app.mellaren.duplicate

import kotlinx.datetime.LocalDate
import date.range.datesInRange
import date.selection.SelectedDateProvider
import database.mellaren.MellaRenRepository

internal class DuplicateMealEntriesUseCaseImpl(
    private val mellaRenFoodItemDao: MellaRenRepository,
    private val selectedDateProvider: SelectedDateProvider,
) : DuplicateMealEntriesUseCase {
    override suspend fun invoke(
        dateRangeLowerBound: LocalDate,
        dateRangeUpperBound: LocalDate,
    ): Result<Unit> =
        runCatching {
            with(mellaRenFoodItemDao) {
                val from = selectedDateProvider.getSelectedDate()
                // The sequence is materialised into a list before the repository call.
                val to = datesInRange(dateRangeLowerBound, dateRangeUpperBound).toList()
                replaceMealsInRange(source = from, targetRange = to)
            }
        }
}
