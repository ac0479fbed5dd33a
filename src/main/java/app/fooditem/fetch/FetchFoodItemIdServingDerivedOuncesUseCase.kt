/*
 * Fetches a food item's derived serving by id and passes it through the ServingSizeAdjuster. A
 * failed fetch skips map unchanged, so adjustServing runs only on a successful value.
 */
package app.fooditem.fetch

import app.food.FoodItem.FoodItemId
import nutrition.FoodItemServingDerived
import app.fooditem.usecase.ServingSizeAdjuster

class FetchFoodItemIdServingDerivedOuncesUseCase(
    private val fetchFoodItemIdServingDerivedUseCase: FetchFoodItemIdServingDerivedUseCase,
    private val foodItemGramsOuncesConverter: ServingSizeAdjuster,
) {
    suspend operator fun invoke(foodItemId: FoodItemId): Result<FoodItemServingDerived> =
        fetchFoodItemIdServingDerivedUseCase(foodItemId)
            .map {
                foodItemGramsOuncesConverter.adjustServing(it)
            }
}
