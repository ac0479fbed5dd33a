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
) : Recipe.Id
