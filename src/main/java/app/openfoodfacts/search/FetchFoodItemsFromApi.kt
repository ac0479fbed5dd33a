package app.openfoodfacts.search

import app.food.FoodItem
import app.openfoodfacts.api.OpenFoodFactsApi
import food.barcode.toFoodItem

/**
 * Searches Open Food Facts for products named by all of [searchTerms]. Products without a name
 * or without calories (or energy) and the three macronutrients are left out; one with a serving
 * size comes back as a meal food item. A failed request or an unreadable answer is a failed
 * Result.
 */
suspend fun fetchFoodItemsFromApi(
    openFoodFactsApi: OpenFoodFactsApi,
    searchTerms: List<FoodItem.Label>,
): Result<List<FoodItem>> = runCatching {
    openFoodFactsApi
        .searchProducts(searchTerms.map { it.value }.filter { it.isNotEmpty() })
        .mapNotNull { it.toFoodItem() }
}
