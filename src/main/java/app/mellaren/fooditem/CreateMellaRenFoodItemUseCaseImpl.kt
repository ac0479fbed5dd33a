/*
 * Builds a meal entry from a food amount after unit conversion, plus the currently selected meal
 * type and date. It then hands the entry to CreateMellaRenFoodItemLocalUseCase and returns that
 * Result unchanged.
 */
package app.mellaren.fooditem

import app.food.FoodItemAmount
import app.meal.entry.MellaRen
import date.selection.SelectedDateProvider
import mealtype.MealTypeViewModel
import app.fooditem.fetch.FoodItemAmountUnitConverter

class CreateMellaRenFoodItemUseCaseImpl(
    private val selectedDateProvider: SelectedDateProvider,
    private val selectedMealTypeProvider: MealTypeViewModel,
    private val foodItemAmountUnitConverter: FoodItemAmountUnitConverter,
    private val createMellaRenFoodItemLocalUseCase: CreateMellaRenFoodItemLocalUseCase
) : CreateMellaRenFoodItemUseCase {

    override suspend operator fun invoke(
        foodItemAmount: FoodItemAmount
    ): Result<Unit> {
        // The meal type and date are read when invoke runs, so the entry follows whatever is
        // selected at that moment.
        val mealType = selectedMealTypeProvider.mealType
        val localDate = selectedDateProvider.getSelectedDate()
        val mellaRen = MellaRen.Dto(
            foodItemAmount = foodItemAmountUnitConverter.convert(foodItemAmount),
            mealType = mealType,
            localDate = localDate
        )

        // Any conversion error thrown above escapes this method instead of becoming a failed
        // Result.
        return createMellaRenFoodItemLocalUseCase.invoke(mellaRen)
    }
}
