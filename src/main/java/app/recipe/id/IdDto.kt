package app.recipe.id

import app.recipe.Recipe
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoded as a bare Long. SerialName keeps the type name stable across class renames.
 */
@JvmInline
@Serializable
@SerialName("com.talvitra.recipe.serialization.IdDto")
value class IdDto(
    override val value: Long,
) : Recipe.Id {

    /**
     * The id of a recipe as the create and update use cases hand it on.
     */
    constructor(recipeId: Recipe.RecipeId) : this(recipeId.value)

    /**
     * The id of a recipe as the recipe screens read it from their arguments.
     */
    constructor(recipeId: Recipe.Id) : this(recipeId.value)
}
