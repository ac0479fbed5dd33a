/*
 * Turns an untyped map into a FoodItem by copying five known keys into a JSON object and decoding
 * that as FoodItemDto.
 */
package app.fooditem2

import app.food.FoodItem
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement

fun Map<String, Any>.fromMap(): FoodItem = json.decodeFromJsonElement<FoodItemDto>(toJsonObject())

private val json = Json {
    ignoreUnknownKeys = true
}

/**
 * Each key must be present with the cast type, or the cast throws; other keys are dropped. An Int
 * 120 under calories decodes into the Float field as 120.0.
 */
private fun Map<String, Any>.toJsonObject(): JsonObject = buildJsonObject {
    put("name", JsonPrimitive(get("name") as String))
    put("calories", JsonPrimitive(get("calories") as Number))
    put("protein", JsonPrimitive(get("protein") as Number))
    put("carbs", JsonPrimitive(get("carbs") as Number))
    put("fats", JsonPrimitive(get("fats") as Number))
}
