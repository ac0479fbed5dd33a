package app.mellaren.duplicate

import kotlinx.datetime.LocalDate as o_2
import date.range.datesInRange
import date.selection.SelectedDateProvider
import database.mellaren.MellaRenRepository

internal class DuplicateMealEntriesUseCaseImpl(
    private val mellaRenFoodItemDao: MellaRenRepository,
    private val selectedDateProvider: SelectedDateProvider,
) : DuplicateMealEntriesUseCase {
    override suspend fun invoke(
        dateRangeLowerBound: o_2,
        dateRangeUpperBound: o_2,
    ): Result<Unit> =
        runCatching {
            with(mellaRenFoodItemDao) {
                // The source date is whatever is selected when this runs, not a parameter.
                val from = selectedDateProvider.getSelectedDate()
                val to = datesInRange(dateRangeLowerBound, dateRangeUpperBound).toList()
                replaceMealsInRange(source = from, targetRange = to)
            }
        }
}
