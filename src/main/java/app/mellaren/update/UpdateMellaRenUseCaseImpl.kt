/*
 * Rebuilds an entry from the given one and a new amount, stamps it with the currently selected
 * meal type and date, and passes it to the local use case to store.
 */
package app.mellaren.update

import app.food.FoodItemAmount
import app.fooditem.fetch.FoodItemAmountUnitConverter
import app.meal.entry.MellaRenWithFood
import app.meal.entry.MellaRenWithFood.Dto as MellaRenWithFoodDto
import date.selection.SelectedDateProvider
import mealtype.MealTypeViewModel as MealTypeSelectedViewModelProvider

class UpdateMellaRenUseCaseImpl(
    private val selectedDateProvider: SelectedDateProvider,
    private val selectedMealTypeProvider: MealTypeSelectedViewModelProvider,
    private val foodItemAmountUnitConverter: FoodItemAmountUnitConverter,
    private val updateMellaRenLocalUseCase: UpdateMellaRenLocalUseCase
) : UpdateMellaRenUseCase {
    override suspend fun invoke(mellaRenIdFoodItemId: MellaRenWithFood, foodItemAmount:
    FoodItemAmount
    ): Result<Unit> {
        // Meal type and date are read on every call, so the entry takes whichever selection is
        // current when the update runs.
        val mealType = selectedMealTypeProvider.mealType
        val localDate = selectedDateProvider.selectedDate
        val convertedAmount = foodItemAmountUnitConverter.convert(foodItemAmount)
        val mellaRen = MellaRenWithFoodDto(
            mellaRenIdFoodItemId, convertedAmount, mealType, localDate
        )
        // Write errors come back as a failed Result rather than being thrown.
        return updateMellaRenLocalUseCase.invoke(mellaRen)

    }
}
