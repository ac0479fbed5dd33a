package duplicate

import app.food.FoodItem
import app.food.FoodItem3
import app.meal.entry.MellaRenWithAmount
import com.talvitra.mealtype.MealType
import date.selection.SelectedDateProvider
import mellaren.usecase.CreateMealEntriesLocalUseCase

/**
 * Logs the food items chosen on the copy screen again, each under its meal type, on the selected
 * day.
 */
class DuplicateMealTypeFoodItemsUseCase(
    private val selectedDateProvider: SelectedDateProvider,
    private val createMealEntriesLocalUseCase: CreateMealEntriesLocalUseCase,
) {
    /**
     * The items must be stored food items with their amounts (FoodItem3), as the copy screen lists
     * them; any other item fails the whole call and nothing is written. All entries are written in
     * one transaction.
     */
    suspend fun execute(mealTypeFoodItems: Map<MealType, List<FoodItem>>): Result<Unit> {
        val date = selectedDateProvider.getSelectedDate()
        return runCatching {
            mealTypeFoodItems.flatMap { (mealType, foodItems) ->
                foodItems.map { foodItem ->
                    MellaRenWithAmount.Dto(foodItem as FoodItem3, mealType, date)
                }
            }
        }.fold(
            onSuccess = { mealEntries -> createMealEntriesLocalUseCase(mealEntries) },
            onFailure = { error -> Result.failure(error) },
        )
    }
}
