package food.data

import app.food.FoodItem
import fooditem.dto.FoodItemDto
import kotlinx.coroutines.flow.Flow

/**
 * Reads and writes food_item_ignored, the food items hidden from results. An ignored item is keyed
 * by all five of its values, so it needs no row in food_item.
 */
interface FoodItemIgnoredDao {
    /**
     * Emits every ignored item, ordered by name, and again whenever food_item_ignored changes.
     */
    fun getAll(): Flow<List<FoodItem>>

    /**
     * Un-ignores the item: removes its row; an item that isn't ignored leaves the table as it is.
     */
    suspend fun deleteIgnored(foodItemDto: FoodItemDto)

    /**
     * Inserts the item, or keeps the existing row when it is already ignored.
     */
    suspend fun upsert(foodItemDto: FoodItemDto)
}
