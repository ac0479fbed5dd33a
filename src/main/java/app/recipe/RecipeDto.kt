/*
 * Wraps a recipe name so it serializes as a bare string.
 */
package app.recipe

import kotlinx.serialization.Serializable

@JvmInline
@Serializable
value class RecipeDto internal constructor(
    override val name: String
) : Recipe
