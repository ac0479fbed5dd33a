/*
 * Supplies breakfast as the meal type, so the base class streams breakfast calories for the
 * selected date.
 */
package app.mellaren.calories

import com.talvitra.mealtype.MealType
import database.mellaren.MellaRenRepository
import date.selection.SelectedDateProvider

class BreakfastCaloriesStreamProvider(
    selectedDateProvider: SelectedDateProvider,
    mellaRenFoodItemDao: MellaRenRepository,
) : BaseCaloriesStreamProvider(selectedDateProvider, mellaRenFoodItemDao),
    BreakfastCaloriesProvider {

    override val mealType: MealType
        get() = MealType.BREAKFAST
}
