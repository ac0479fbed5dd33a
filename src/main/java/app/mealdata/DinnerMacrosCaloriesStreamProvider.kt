/*
 * Ties the macros and calories stream to dinner on the selected date.
 */
package app.mealdata

import com.talvitra.mealtype.MealType
import database.mellaren.MacrosCaloriesDao
import date.selection.SelectedDateProvider

class DinnerMacrosCaloriesStreamProvider(
		selectedDateProvider: SelectedDateProvider,
		mellaRenDerivedDao: MacrosCaloriesDao,
) : MacrosCaloriesStreamProvider(selectedDateProvider, mellaRenDerivedDao) {
	/**
	 * Read by the base stream only during collection.
	 */
	override val mealType = MealType.DINNER
}
