/*
 * Looks up a food item by barcode and turns it into details: macros for every item, plus nutrients
 * when it is a meal item. Each source lookup is capped at three seconds, and a timeout becomes a
 * Left carrying the same barcode, so the barcode passes unchanged from one fallback to the next. A
 * final Left means no source produced an item.
 */
package app.fooditem.usecases.fetch

import app.billing.FoodItemApi
import food.data.FoodItemDao
import app.food.FoodItem
import app.food.MealFoodItem
import app.networking.OFFHttpApi
import arrow.core.Either
import arrow.core.left
import arrow.core.recover
import arrow.fx.coroutines.parZip
import details.FoodItemDetails
import details.MealFoodItemDetails
import food.barcode.foodItemOrBarcode
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withTimeoutOrNull
import servings.macrosOf
import servings.nutrientsOf

class FetchFoodItemByBarcodeUseCase(
    private val foodItemApi: FoodItemApi,
    private val foodItemDao: FoodItemDao,
    private val oFFHttpApi: OFFHttpApi,
) {
    // Tries the OFF lookup first, then the DAO and the API in parallel.
    suspend operator fun invoke(barcode: FoodItem.Barcode): Either<FoodItem.Barcode, FoodItemDetails> =
        fetchFoodItemOff(barcode)
            .recover { fetchFoodItemDaoApi(it).bind() }
            .map { foodItem ->
                if (foodItem is MealFoodItem) MealFoodItemDetails.Meal(foodItem, foodItem.macrosOf(), foodItem.nutrientsOf())
                else FoodItemDetails.Plain(foodItem, foodItem.macrosOf())
            }

    /**
     * When the call does not finish within three seconds, withTimeoutOrNull cancels it and yields
     * null, which the elvis turns into Left(barcode).
     */
    private suspend fun fetchFoodItemApi(barcode: FoodItem.Barcode): Either<FoodItem.Barcode, FoodItem> =
        withTimeoutOrNull(3.seconds) {
            // parZip starts this call even when the DAO finds a match, and waits for both branches
            // to finish.
            foodItemApi.fetchByBarcode(barcode)
        } ?: barcode.left()

    private suspend fun fetchFoodItemDao(barcode: FoodItem.Barcode): Either<FoodItem.Barcode, FoodItem> =
        withTimeoutOrNull(3.seconds) {
            foodItemDao.findByBarcode(barcode)
        } ?: barcode.left()

    /**
     * If this lookup times out, the fallback starts only after about three seconds, so the worst
     * case is roughly six seconds in total.
     */
    private suspend fun fetchFoodItemOff(barcode: FoodItem.Barcode): Either<FoodItem.Barcode, FoodItem> =
        withTimeoutOrNull(3.seconds) {
            oFFHttpApi.foodItemOrBarcode(barcode)
        } ?: barcode.left()

    // The DAO result wins; the API result is used only when the DAO has no match.
    private suspend fun fetchFoodItemDaoApi(barcode: FoodItem.Barcode): Either<FoodItem.Barcode, FoodItem> =
        parZip(
            Dispatchers.IO,
            { fetchFoodItemDao(barcode) },
            { fetchFoodItemApi(barcode = barcode) },
        ) { daoResult, apiResult ->
            daoResult.recover { apiResult.bind() }
        }
}
