package app.food.servings

import app.food.FoodItem
import app.food.MealFoodItem

/**
 * The calories each macronutrient of this item gives per 100 g (see macrosCalculator).
 */
val FoodItem.macros: FoodItem.Macros
    get() = macrosCalculator(this)

/**
 * The calories and macronutrient grams of this item's serving (see nutrientCalculator).
 */
fun MealFoodItem.calculateNutrients(): MealFoodItem.Nutrients = nutrientCalculator(this)
