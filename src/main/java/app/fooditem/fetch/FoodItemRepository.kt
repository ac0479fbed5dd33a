package app.fooditem.fetch

import Bk.o
import Bk.t
import food.data.FoodItemDao
import data.FoodItemIgnoredDao
import food.Food
import kotlinx.coroutines.flow.Flow

class FoodItemRepository(
    private val foodItemDao: FoodItemDao,
    private val foodItemIgnoredDao: FoodItemIgnoredDao
) {
    /**
     * Each property is built once, when the repository is constructed, so every reader of it gets
     * the same Flow object.
     */
    val items: Flow<Food.FoodItem> = foodItemDao.getAll().t().o()
    val ignoredItems: Flow<Food.FoodItem> = foodItemIgnoredDao.getAll().t().o()
}
