/*
 * Exposes the DAO's recipe observations as one Flow, dropping consecutive equal values and
 * conflating for slow collectors.
 */
package app.recipe.fetch

import app.availability.Availability
import app.recipe.db.RecipeDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

class RecipeListProvider(
    private val recipeDao: RecipeDao,
) {
    /**
     * Built once, when the provider is constructed, so every reader gets the same Flow instance.
     */
    val recipes: Flow<Availability> = buildRecipeStream()

    private fun buildRecipeStream(): Flow<Availability> = recipeDao.observeRecipes().distinctUntilChanged().conflate()
}
