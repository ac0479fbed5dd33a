package app.mellaren.calories

import database.mellaren.MellaRenRepository
import date.selection.SelectedDateProvider

/**
 * Holds the selected date provider and the meal entry food item DAO together.
 */
class MellaRenDependencies(
    val selectedDateProvider: SelectedDateProvider,
    val mellaRenFoodItemDao: MellaRenRepository,
)
