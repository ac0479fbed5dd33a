package app.mealdata

import database.mellaren.MacrosCaloriesDao
import date.selection.SelectedDateProvider

/**
 * Holds the date provider and DAO that the meal stream providers take.
 */
class MellaRenDependencies(
	val selectedDateProvider: SelectedDateProvider,
	val mellaRenDerivedDao: MacrosCaloriesDao,
)
