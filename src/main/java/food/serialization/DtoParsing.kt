/*
 * Extension functions parse a JSON string into a serializable DTO and return it typed as the
 * matching domain interface.
 */
package food.serialization

import app.food.FoodItem
import nutrition.FoodItemMacrosCalories
import nutrition.FoodItemServingDerived
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Uses the default Json instance, so malformed JSON or unknown keys throw a
 * SerializationException.
 */
fun String.decodeBarcode(): FoodItem.Barcode =
    Json.decodeFromString<BarcodeDto>(this)

fun String.decodeId(): FoodItem.FoodItemId =
    Json.decodeFromString<IdDto>(this)

fun String.decodeFoodItemMacrosCalories(): FoodItemMacrosCalories =
    Json.decodeFromString<FoodItemMacrosCaloriesDto>(this)

fun String.decodeFoodItemServingDerived(): FoodItemServingDerived =
    Json.decodeFromString<FoodItemServingDerivedDto>(this)
