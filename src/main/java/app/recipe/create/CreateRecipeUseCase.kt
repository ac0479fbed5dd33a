/*
 * Saves a recipe and returns its id, falling back to an upsert when the plain insert throws.
 */
package app.recipe.create

import app.recipe.Recipe
import app.recipe.db.RecipeDao
import app.recipe.db.RecipeEntity as RecipeDto

class CreateRecipeUseCase(
    private val recipeDao: RecipeDao
) {
    @Suppress("UNUSED")
    suspend operator fun invoke(
        recipe: Recipe
    ): Result<Recipe.RecipeId> {
        val insertRecipeResult: Result<Recipe.RecipeId> = runCatching {
            Recipe.RecipeId(
                recipeDao.insert(
                    recipeDto = RecipeDto(
                        recipe = recipe
                    )
                )
            )
        }

        // The fallback runs for any exception from the insert, and its own failure becomes the
        // returned result. Both calls build the entity from the same recipe.
        return if (insertRecipeResult.isSuccess) {
            insertRecipeResult
        } else {
            runCatching {
                recipeDao.upsert(
                    recipeDto = RecipeDto(
                        recipe = recipe
                    )
                )
            }
        }
    }
}
