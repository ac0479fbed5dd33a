package app.recipe.db

import app.availability.Availability
import app.recipe.Recipe
import kotlinx.coroutines.flow.Flow

/**
 * Writes and observes the recipes (recipe). Recipe names are unique.
 */
interface RecipeDao {

    /**
     * Returns the new row id; fails with a constraint exception when the name is taken.
     */
    suspend fun insert(recipeDto: RecipeEntity): Long

    /**
     * Inserts the recipe unless its name is taken, and returns the id of the recipe with that name
     * either way.
     */
    suspend fun upsert(recipeDto: RecipeEntity): Recipe.RecipeId

    suspend fun delete(deleteRecipe: DeleteRecipe)

    /**
     * Available while at least one recipe is stored.
     */
    fun observeRecipes(): Flow<Availability>

    /**
     * The stored recipes by name, again on every change of the table.
     */
    fun observeRecipeList(): Flow<List<RecipeIdEntity>>
}
