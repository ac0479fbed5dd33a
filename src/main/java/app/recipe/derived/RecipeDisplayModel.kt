package app.recipe.derived

import app.recipe.Recipe

/**
 * A stored recipe with its derived values, as a recipe screen shows it.
 */
interface RecipeDisplayModel : RecipeDerived {
    val id: Recipe.RecipeId
}
