package app.recipe.db

import app.recipe.Recipe

/**
 * A recipe row without its id. The name is unique in the table.
 */
data class RecipeEntity(
    override val name: String,
) : Recipe {

    constructor(recipe: Recipe) : this(name = recipe.name)
}
