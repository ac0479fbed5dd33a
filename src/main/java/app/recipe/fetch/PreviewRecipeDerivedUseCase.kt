/*
 * Requests a recipe preview from the DAO and returns any thrown exception as Result.failure
 * instead of propagating it.
 */
package app.recipe.fetch

import app.recipe.derived.RecipeDerived
import app.recipe.dao.RecipeFoodItemsDao

class PreviewRecipeDerivedUseCase(
    private val recipeFoodItemsDao: RecipeFoodItemsDao,
) {
    suspend operator fun invoke(): Result<RecipeDerived> = runCatching {
        recipeFoodItemsDao.previewRecipeDerived()
    }
}
