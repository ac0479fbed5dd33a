/*
 * Exposes stored and ignored food items as observable flows for collectors.
 */
package app.fooditem.fetch

import food.data.FoodItemDao
import food.data.FoodItemIgnoredDao
import app.food.FoodItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

class FoodItemRepository(
    private val foodItemDao: FoodItemDao,
    private val foodItemIgnoredDao: FoodItemIgnoredDao
) {
    /**
     * distinctUntilChanged drops a list equal to the previous one; conflate lets a slow collector
     * skip straight to the newest list.
     */
    val items: Flow<List<FoodItem>> = foodItemDao.getAll().distinctUntilChanged().conflate()
    val ignoredItems: Flow<List<FoodItem>> = foodItemIgnoredDao.getAll().distinctUntilChanged().conflate()
}
