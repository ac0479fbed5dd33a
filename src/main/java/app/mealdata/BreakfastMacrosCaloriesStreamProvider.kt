/*
 * Binds the macros and calories stream to breakfast for the selected date.
 */
package app.mealdata

import com.talvitra.mealtype.MealType
import database.mellaren.MacrosCaloriesDao
import date.selection.SelectedDateProvider

class BreakfastMacrosCaloriesStreamProvider(
		selectedDateProvider: SelectedDateProvider,
		mellaRenDerivedDao: MacrosCaloriesDao,
) : MacrosCaloriesStreamProvider(selectedDateProvider, mellaRenDerivedDao) {
	/**
	 * The base stream reads this only once collected.
	 */
	override val mealType = MealType.BREAKFAST
}
