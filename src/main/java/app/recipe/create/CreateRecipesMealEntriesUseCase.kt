/*
 * Turns a recipe and a portion size into meal entries inside one Room transaction: the recipe's
 * food items are read for that portion and then passed on to create the entries.
 */
package app.recipe.create

import androidx.room.withTransaction
import com.talvitra.database.AppDatabase
import mellaren.usecase.CreateMealEntriesUseCase
import app.recipe.dao.RecipeFoodItemsDao
import recipe.model.RecipeIdPortions

internal class CreateRecipesMealEntriesUseCase(
    private val database: AppDatabase,
    private val recipeFoodItemsDao: RecipeFoodItemsDao,
    private val createMealEntriesUseCase: CreateMealEntriesUseCase,
) {
    suspend operator fun invoke(recipeIdPortions: RecipeIdPortions): Result<Unit> = try {
        // If either step throws, the transaction rolls back and the error becomes a failure
        // result.
        database.withTransaction {
            val recipeFoodItems = recipeFoodItemsDao.recipeFoodItems(
                recipeIdPortions.id,
                recipeIdPortions.portionSize,
            )
            createMealEntriesUseCase(recipeFoodItems)
        }
    } catch (e: Throwable) {
        Result.failure(e)
    }
}
