/*
 * Builds a FoodItemBarcode from the item and barcode and inserts it through the dao. Any exception
 * in the insert's Result is logged, and that same Result is returned to the caller unchanged.
 */
package fooditem.create

import food.data.FoodItemDao
import app.food.FoodItem
import app.food.FoodItemBarcode
import logging.Logger

class CreateFoodItemBarcodeUseCaseImpl(
    private val foodItemDao: FoodItemDao,
    private val logger: Logger,
) : CreateFoodItemBarcodeUseCase {

    override suspend fun create(
        foodItem: FoodItem,
        barcode: FoodItem.Barcode,
    ): Result<Unit> {

        val foodItemBarcode = FoodItemBarcode.create(foodItem, barcode)
        return insertFoodItemBarcode(foodItemBarcode)
    }

    suspend fun insertFoodItemBarcode(foodItemBarcode: FoodItemBarcode): Result<Unit> {
        return foodItemDao.insertFoodItemBarcode(foodItemBarcode).also {
            // `also` hands back the original Result, so logging never changes what the caller
            // receives.
            it.exceptionOrNull()?.let(logger::log)
        }
    }
}
