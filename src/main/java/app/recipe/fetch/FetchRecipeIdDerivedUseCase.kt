/*
 * Reads a recipe's food items once from the DAO stream and wraps the result in LocalizedText.
 */
package app.recipe.fetch

import app.localization.LocalizedText
import app.localization.localizedTextOf
import app.recipe.Recipe
import app.recipe.derived.RecipeDisplayModel
import app.recipe.dao.RecipeFoodItemsDao
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class FetchRecipeIdDerivedUseCase(
    private val recipeFoodItemsDao: RecipeFoodItemsDao,
) {
    /**
     * first() suspends until the DAO emits, and it throws NoSuchElementException, uncaught here,
     * if the flow completes empty.
     */
    suspend operator fun invoke(recipeId: Recipe.Id): LocalizedText<RecipeDisplayModel> = recipeFoodItemsDao.getRecipeFoodItems(
        recipeId = recipeId,
    ).map {
        localizedTextOf(it)
    }.first()
}
