/*
 * Parses this JSON string into a recipe id; malformed input throws a SerializationException.
 */
package app.recipe.id

import app.recipe.Recipe
import kotlinx.serialization.json.Json

fun String.parseIdDto(): Recipe.Id {
    return Json.decodeFromString<IdDto>(string = this)
}
