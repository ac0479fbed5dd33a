/*
 * Deletes the recipe with the given key through RecipeDao. SQLite errors return as Result.failure,
 * and other exceptions propagate.
 */
package app.recipe.update

import android.database.sqlite.SQLiteException
import app.recipe.Recipe.Id as RecipeKey
import app.recipe.db.DeleteRecipe
import app.recipe.db.RecipeDao

class UpdateRecipeUseCase(
    private val recipeDao: RecipeDao,
) {
    suspend operator fun invoke(
        recipeId: RecipeKey,
    ): Result<Unit> {
        return try {
            recipeDao.delete(DeleteRecipe(recipeId))
            Result.success(Unit)
        } catch (e: SQLiteException) {
            Result.failure(e)
        }
    }
}
