package food.data

import app.food.FoodItem
import app.food.MealFoodItem
import app.fooditem.dto.FoodItemServingDto

/**
 * Reads and writes food_item_serving, the one serving size a stored food item may have.
 */
interface FoodItemServingDao {
    /**
     * The ids of the stored items with the five values of [foodItem] that have a serving; empty
     * when there is none.
     */
    suspend fun fetchServingIds(foodItem: FoodItem): List<FoodItem.FoodItemId>

    /**
     * Every stored item that has a serving, with that serving, ordered by name.
     */
    suspend fun getAllServings(): List<MealFoodItem>

    /**
     * Inserts the serving; an item that already has one throws, and nothing is written.
     */
    suspend fun insertServing(foodItemServingDto: FoodItemServingDto)

    /**
     * Deletes the serving of the DTO's item, whatever its size.
     */
    suspend fun deleteServing(foodItemServingDto: FoodItemServingDto)

    /**
     * Deletes the serving of the item with this id. An item with no serving deletes nothing.
     */
    suspend fun deleteServing(idDto: FoodItemServingDto.IdDto)
}
