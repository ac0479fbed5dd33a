package nutrition

import details.FoodItemDetails

/**
 * A food item with its per-100 g values and the calories each of its macronutrients gives: the
 * same thing as [FoodItemDetails], under the name most of the code imports.
 */
typealias FoodItemMacrosCalories = FoodItemDetails
