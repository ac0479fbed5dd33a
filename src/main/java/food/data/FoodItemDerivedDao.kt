package food.data

import app.food.FoodItem
import fooditem.FoodItemIdDerivedDto
import fooditem.FoodItemIdMacrosCaloriesDto
import fooditem.FoodItemIdServingDerivedDto
import kotlinx.coroutines.flow.Flow

/**
 * Food items read through food_item_macros_calories_view with values derived from them: macro
 * calories, serving-scaled amounts, or the amount of the latest meal entry. The single-item
 * fetches return a list of at most one element, empty when nothing matches.
 */
interface FoodItemDerivedDao {
    /**
     * The item with its serving and the values scaled to that serving; empty when the item has no
     * serving.
     */
    suspend fun fetchServingDerivedByFoodItemId(
        foodItemId: FoodItem.FoodItemId,
    ): List<FoodItemIdServingDerivedDto>

    /**
     * The item with its per-100 g values and macro calories; empty when no such item is stored.
     */
    suspend fun fetchMacrosCaloriesByFoodItemId(
        foodItemId: FoodItem.FoodItemId,
    ): List<FoodItemIdMacrosCaloriesDto>

    /**
     * Every logged item once, with the amount of its latest meal entry.
     */
    fun observeLoggedFoodItems(): Flow<List<FoodItemIdDerivedDto>>

    /**
     * The item with the amount of its latest meal entry; empty when it was never logged.
     */
    suspend fun getLoggedFoodItem(foodItemId: FoodItem.FoodItemId): List<FoodItemIdDerivedDto>

    /**
     * The items no meal entry refers to.
     */
    fun observeUnloggedFoodItems(): Flow<List<FoodItemIdMacrosCaloriesDto>>
}
