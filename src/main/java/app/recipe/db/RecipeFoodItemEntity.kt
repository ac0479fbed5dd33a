package app.recipe.db

import app.food.FoodItem
import app.recipe.AmountHolder
import app.recipe.Recipe

/**
 * A recipe_food_items row: [amount] of the food item [foodItemId] in one portion of the recipe
 * [recipeId]. A food item appears at most once in a recipe.
 */
data class RecipeFoodItemEntity(
    val recipeId: Recipe.RecipeId,
    val foodItemId: FoodItem.FoodItemId,
    override val amount: FoodItem.Amount,
) : AmountHolder
