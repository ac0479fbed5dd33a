package app.mealdata

import database.mellaren.MacrosCaloriesDao
import date.selection.SelectedDateProvider

/**
 * Holds the date provider and DAO that the meal stream providers take.
 */
class MellaRenDependenciesAlt(
	val selectedDateProvider: SelectedDateProvider,
	val mellaRenDerivedDao: MacrosCaloriesDao,
) {
	/** The same two under the names the four meal lists read them by. */
	val dispatcherProvider: SelectedDateProvider get() = selectedDateProvider
	val schedulerProvider: SelectedDateProvider get() = selectedDateProvider
	val macrosCalculator: MacrosCaloriesDao get() = mellaRenDerivedDao
	val macrosCaloriesRepository: MacrosCaloriesDao get() = mellaRenDerivedDao
}
