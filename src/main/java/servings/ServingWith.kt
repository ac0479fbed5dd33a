package servings

import app.food.FoodItem
import app.food.MealFoodItem

/**
 * [foodItem] with one serving of [serving] grams, as a meal item that knows what the serving
 * holds.
 */
fun withServing(foodItem: FoodItem, serving: FoodItem.ServingSize): FoodItem =
    MealFoodItem.create(foodItem, serving)
