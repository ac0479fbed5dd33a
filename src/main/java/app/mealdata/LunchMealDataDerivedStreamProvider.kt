/*
 * Narrows the derived meal data stream to lunch entries on the selected date.
 */
package app.mealdata

import com.talvitra.mealtype.MealType
import database.mellaren.MacrosCaloriesDao
import date.selection.SelectedDateProvider

class LunchMealDataDerivedStreamProvider(
		selectedDateProvider: SelectedDateProvider,
		mellaRenDerivedDao: MacrosCaloriesDao,
) : MealDataDerivedStreamProvider(selectedDateProvider, mellaRenDerivedDao) {
	/**
	 * Read by the base stream's lambda when collected.
	 */
	override val mealType = MealType.LUNCH
}
