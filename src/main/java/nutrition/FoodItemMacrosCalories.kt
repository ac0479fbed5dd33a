package nutrition

import app.food.FoodItem
import app.food.portion.MacrosCaloriesHolder

/**
 * A food item with its per-100 g values and the calories each of its macronutrients gives.
 */
interface FoodItemMacrosCalories : FoodItem, MacrosCaloriesHolder
