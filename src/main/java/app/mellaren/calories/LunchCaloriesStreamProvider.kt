/*
 * Supplies lunch as the meal type, so the base class streams lunch calories for the selected date.
 */
package app.mellaren.calories

import com.talvitra.mealtype.MealType
import database.mellaren.MellaRenRepository
import date.selection.SelectedDateProvider

class LunchCaloriesStreamProvider(
    selectedDateProvider: SelectedDateProvider,
    mellaRenFoodItemDao: MellaRenRepository,
) : BaseCaloriesStreamProvider(selectedDateProvider, mellaRenFoodItemDao),
    LunchCaloriesProvider {

    override val mealType: MealType
        get() = MealType.LUNCH
}
