/*
 * Links a barcode to a food item and reports success or failure.
 */
package fooditem.create

import app.food.FoodItem

interface CreateFoodItemBarcodeUseCase {
    suspend fun create(foodItem: FoodItem, barcode: FoodItem.Barcode): Result<Unit>
}
