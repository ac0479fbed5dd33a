package fetch

import app.food.FoodItem
import app.food.ToggleState
import favorite.FavoriteFoodItems
import food.data.FoodMacrosDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The favourite food items and the favourite state of one item, as streams that follow
 * food_item_favorite.
 */
class FoodItemFavoriteStreamProvider(
    private val foodItemFavoriteDao: FoodMacrosDao,
) {

    /**
     * Emits the favourites ordered by name, again on every change; equal consecutive lists are
     * dropped and a slow collector gets only the latest list.
     */
    fun observeFavorites(): Flow<FavoriteFoodItems> = foodItemFavoriteDao
        .observeFavorites()
        .distinctUntilChanged()
        .conflate()

    /**
     * Selected while a stored item with the same five values as [foodItem] is a favourite,
     * Unselected otherwise.
     */
    fun getFavoriteStateStream(foodItem: FoodItem): Flow<ToggleState> = foodItemFavoriteDao
        .observeFoodItemById(foodItem)
        .distinctUntilChanged()
}
