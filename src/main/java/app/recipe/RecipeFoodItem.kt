package app.recipe

import app.food.FoodItemAmount

/**
 * A recipe with its food items, each with its amount in one portion, as a recipe is shared or
 * restored before any of it is stored.
 */
interface RecipeFoodItem : Recipe {
    val foodItems: List<FoodItemAmount>
}
