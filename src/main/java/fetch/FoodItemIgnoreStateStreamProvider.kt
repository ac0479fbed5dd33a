package fetch

import app.food.FoodItem
import app.food.ToggleState
import food.data.FoodItemIgnoredDao
import fooditem.dto.FoodItemDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The ignored state of one food item, following food_item_ignored.
 */
class FoodItemIgnoreStateStreamProvider(
    private val foodItemIgnoredDao: FoodItemIgnoredDao,
) {

    /**
     * Selected while an ignored item has the same five values as [foodItem], Unselected otherwise.
     * Values are compared as [FoodItemDto], so any FoodItem implementation matches its stored row.
     */
    fun getIgnoreStateStream(foodItem: FoodItem): Flow<ToggleState> {
        val wanted = FoodItemDto(foodItem)
        return foodItemIgnoredDao.getAll()
            .map { ignoredItems ->
                if (ignoredItems.any { FoodItemDto(it) == wanted }) ToggleState.Selected else ToggleState.Unselected
            }
            .distinctUntilChanged()
    }
}
