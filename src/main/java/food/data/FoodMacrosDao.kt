package food.data

import app.food.FoodItem
import app.food.ToggleState
import app.fooditem.dto.FoodItemFavoriteDto
import favorite.FavoriteFoodItems
import fooditem.FoodItemIdMacrosCaloriesDto
import kotlinx.coroutines.flow.Flow

/**
 * Favorite and food item operations, separate from FoodItemDerivedDao, which FoodMacrosDaoImpl
 * implements instead. ToggleState is observable in two ways: keyed by a FoodItemId, or by a whole
 * FoodItem. Unlogged items can be searched once by label terms or observed as a flow.
 */
interface FoodMacrosDao {
    /**
     * Observes the favorite food items.
     *
     * @return A flow of `FavoriteFoodItems`.
     */
    fun observeFavorites(): Flow<FavoriteFoodItems>

    /**
     * Inserts a favorite food item.
     *
     * @param foodItemFavorite The favorite food item to insert.
     */
    suspend fun insertFavorite(
        foodItemFavorite: FoodItemFavoriteDto,
    )

    /**
     * Deletes a favorite food item.
     *
     * @param foodItemFavorite The favorite food item to be deleted.
     */
    suspend fun deleteFavorite(
        foodItemFavorite: FoodItemFavoriteDto,
    )

    /**
     * Searches for unlogged food items that match the given search terms.
     *
     * @param searchTerms The search terms.
     * @return A list of `FoodItemIdMacrosCaloriesDto` objects that match the search terms.
     */
    suspend fun searchUnloggedFoodItems(
        searchTerms: List<FoodItem.Label>,
    ): List<FoodItemIdMacrosCaloriesDto>

    /**
     * Observes the state of a specific food item.
     *
     * @param foodItemId The identifier of the food item.
     * @return A flow representing the toggle state of the food item.
     */
    fun observeFoodItem(
        foodItemId: FoodItem.FoodItemId,
    ): Flow<ToggleState>

    /**
     * Inserts a food item.
     *
     * @param foodItem The food item to insert.
     */
    suspend fun insertFoodItem(
        foodItem: app.food.FoodItem,
    )

    /**
     * Observes all unlogged food items.
     *
     * @return A flow of a list of `FoodItemIdMacrosCaloriesDto` representing unlogged food items.
     */
    fun observeAllUnloggedFoodItems(): Flow<List<FoodItemIdMacrosCaloriesDto>>

    /**
     * Observes the state of a specific food item.
     *
     * @param foodItem The food item to observe.
     * @return A flow of [ToggleState] for the item.
     */
    fun observeFoodItemById(
        foodItem: app.food.FoodItem,
    ): Flow<ToggleState>
}
