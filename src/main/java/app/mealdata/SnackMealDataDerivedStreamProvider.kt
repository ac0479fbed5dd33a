/*
 * Limits the derived meal data stream to snack entries on the selected date.
 */
package app.mealdata

import com.talvitra.mealtype.MealType
import database.mellaren.MacrosCaloriesDao
import date.selection.SelectedDateProvider

class SnackMealDataDerivedStreamProvider(
		selectedDateProvider: SelectedDateProvider,
		mellaRenDerivedDao: MacrosCaloriesDao,
) : MealDataDerivedStreamProvider(selectedDateProvider, mellaRenDerivedDao) {
	/**
	 * The base stream reads this lazily at collection.
	 */
	override val mealType = MealType.SNACK
}
