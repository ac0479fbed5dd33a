/*
 * Turns a list of food item amounts into stored meal entries. Each amount goes through
 * foodItemAmountUnitConverter and is paired with the currently selected meal type and date. The
 * whole list then goes to CreateMealEntriesLocalUseCase, and its Result is returned unchanged.
 */
package mellaren.usecase

import app.fooditem.fetch.FoodItemAmountUnitConverter
import app.food.FoodItemIdAmount
import app.meal.entry.MellaRenWithAmount
import app.meal.entry.MellaRenWithAmount.MellaRenWithAmountDto
import date.selection.SelectedDateProvider
import mealtype.MealTypeViewModel

class CreateMealEntriesUseCaseImpl(
    private val selectedDateProvider: SelectedDateProvider,
    private val selectedMealTypeProvider: MealTypeViewModel,
    private val foodItemAmountUnitConverter: FoodItemAmountUnitConverter,
    private val persistMealEntriesUseCase: CreateMealEntriesLocalUseCase,
) : CreateMealEntriesUseCase {

    override suspend operator fun invoke(
        foodItemIdAmounts: List<FoodItemIdAmount>,
    ): Result<Unit> {
        // Both values are read once, before mapping, so every entry in the batch shares the same
        // meal type and date.
        val mealType = selectedMealTypeProvider.mealType
        val date = selectedDateProvider.selectedDate

        // A throw from convert is not caught here; only the local insert wraps errors in a Result.
        val foodItems: List<FoodItemIdAmount> = foodItemIdAmounts.map { foodItemIdAmount ->
            foodItemAmountUnitConverter.convert(foodItemIdAmount = foodItemIdAmount)
        }

        val mealEntries: List<MellaRenWithAmount> = foodItems.map { foodItem ->
            MellaRenWithAmountDto(
                foodItem = foodItem,
                mealType = mealType,
                date = date,
            )
        }

        return persistMealEntriesUseCase(mealEntries = mealEntries)
    }
}
