package app.recipe.db

import app.recipe.Recipe

/**
 * A recipe row with its id, as the recipe list shows it.
 */
data class RecipeIdEntity(
    val id: Recipe.RecipeId,
    override val name: String,
) : Recipe
