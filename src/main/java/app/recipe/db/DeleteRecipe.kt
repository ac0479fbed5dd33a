package app.recipe.db

import app.recipe.Recipe

/**
 * Deletes the recipe row [recipeId]; its recipe_food_items rows go with it (ON DELETE CASCADE).
 */
data class DeleteRecipe(
    val recipeId: Recipe.Id,
)
