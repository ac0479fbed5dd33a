/*
 * Single-item counterpart of CreateMealEntriesUseCaseImpl. It reads the selected meal type and
 * date, converts the given amount with foodItemAmountUnitConverter, builds a MellaRenWithAmountDto
 * from the three, and passes it to CreateMellaRenLocalUseCase, returning its Result.
 */
package mellaren.usecase

import app.fooditem.fetch.FoodItemAmountUnitConverter
import app.food.FoodItemIdAmount
import app.meal.entry.MellaRenWithAmount
import app.meal.entry.MellaRenWithAmount.MellaRenWithAmountDto
import date.selection.SelectedDateProvider
import mealtype.MealTypeViewModel

class CreateMellaRenUseCaseImpl(
    private val selectedDateProvider: SelectedDateProvider,
    private val selectedMealTypeProvider: MealTypeViewModel,
    private val foodItemAmountUnitConverter: FoodItemAmountUnitConverter,
    private val createMellaRenLocalUseCase: CreateMellaRenLocalUseCase,
) : CreateMellaRenUseCase {
    override suspend operator fun invoke(foodItemIdAmount: FoodItemIdAmount): Result<Unit> {
        val mealType = selectedMealTypeProvider.mealType
        val date = selectedDateProvider.selectedDate

        // The entry is built from the converter's output, not from the caller's original value,
        // and a throw here is not caught.
        val foodItem: FoodItemIdAmount = foodItemAmountUnitConverter.convert(
            foodItemIdAmount = foodItemIdAmount,
        )

        val mellaRen: MellaRenWithAmount = MellaRenWithAmountDto(
            foodItem = foodItem,
            mealType = mealType,
            date = date
        )

        return createMellaRenLocalUseCase(mellaRen = mellaRen)
    }
}
