/*
 * Supplies snack as the meal type, so the base class streams snack calories for the selected date.
 */
package app.mellaren.calories

import com.talvitra.mealtype.MealType
import database.mellaren.MellaRenRepository
import date.selection.SelectedDateProvider

class SnackCaloriesStreamProvider(
    selectedDateProvider: SelectedDateProvider,
    mellaRenFoodItemDao: MellaRenRepository,
) : BaseCaloriesStreamProvider(selectedDateProvider, mellaRenFoodItemDao),
    MealCaloriesStreamSecond {

    override val mealType: MealType
        get() = MealType.SNACK
}
