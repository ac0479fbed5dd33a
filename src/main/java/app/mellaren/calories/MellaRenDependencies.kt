package app.mellaren.calories

import database.mellaren.MellaRenRepository
import date.selection.SelectedDateProvider

/**
 * Holds the selected date provider and the meal entry food item DAO together.
 */
class MellaRenDependencies(
    val selectedDateProvider: SelectedDateProvider,
    val mellaRenFoodItemDao: MellaRenRepository,
) {
    /** The same two under the names the four meal lists read them by. */
    val dispatcherProvider: SelectedDateProvider get() = selectedDateProvider
    val schedulerProvider: SelectedDateProvider get() = selectedDateProvider
    val mellaRenDao: MellaRenRepository get() = mellaRenFoodItemDao
    val mellaRenRepository: MellaRenRepository get() = mellaRenFoodItemDao
    val mealDataCalculator: MellaRenRepository get() = mellaRenFoodItemDao
    val caloriesCalculator: MellaRenRepository get() = mellaRenFoodItemDao
}
