package servings

import app.food.FoodItem
import app.food.MealFoodItem
import app.food.servings.macrosCalculator
import app.food.servings.nutrientCalculator

/**
 * The calories each macronutrient of this item gives per 100 g (see [macrosCalculator]).
 */
fun FoodItem.macrosOf(): FoodItem.Macros = macrosCalculator(this)

/**
 * What one serving of this item holds (see [nutrientCalculator]).
 */
fun MealFoodItem.nutrientsOf(): MealFoodItem.Nutrients = nutrientCalculator(this)
