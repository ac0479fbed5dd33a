/*
 * Supplies dinner as the meal type, so the base class streams dinner calories for the selected
 * date.
 */
package app.mellaren.calories

import com.talvitra.mealtype.MealType
import database.mellaren.MellaRenRepository
import date.selection.SelectedDateProvider

class DinnerCaloriesStreamProvider(
    selectedDateProvider: SelectedDateProvider,
    mellaRenFoodItemDao: MellaRenRepository,
) : BaseCaloriesStreamProvider(selectedDateProvider, mellaRenFoodItemDao),
    DinnerCaloriesProvider {

    override val mealType: MealType
        get() = MealType.DINNER
}
