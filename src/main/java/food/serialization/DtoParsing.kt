package food.serialization

import app.food.FoodItem
import app.fooditem.FoodItemMacrosCalories
import app.fooditem.FoodItemServingDerived
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Each decoder throws SerializationException on malformed JSON, unknown keys or missing required
 * fields, because the default Json is strict.
 */
fun String.decodeBarcode(): FoodItem.Barcode =
    Json.decodeFromString<BarcodeDto>(this)

fun String.decodeId(): FoodItem.Id =
    Json.decodeFromString<IdDto>(this)

fun String.decodeFoodItemMacrosCalories(): FoodItemMacrosCalories =
    Json.decodeFromString<FoodItemMacrosCaloriesDto>(this)

fun String.decodeFoodItemServingDerived(): FoodItemServingDerived =
    Json.decodeFromString<FoodItemServingDerivedDto>(this)
