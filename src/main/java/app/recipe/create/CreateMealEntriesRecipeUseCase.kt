package app.recipe.create

import android.database.sqlite.SQLiteConstraintException
import androidx.room.withTransaction
import app.recipe.Recipe
import app.recipe.RecipePortions
import app.recipe.db.RecipeDao
import app.recipe.db.RecipeEntity
import app.recipe.dao.RecipeFoodItemsDao
import com.talvitra.database.AppDatabase
import com.talvitra.mealtype.MealType
import date.selection.SelectedDateProvider

class CreateMealEntriesRecipeUseCase(
    private val database: AppDatabase,
    private val recipeDao: RecipeDao,
    private val recipeFoodItemsDao: RecipeFoodItemsDao,
    private val selectedDateProvider: SelectedDateProvider,
) {

    /**
     * Inserts the recipe and its food items for the selected date and [mealType] in one transaction.
     *
     * If the insert fails with a `SQLiteConstraintException`, the recipe is upserted instead, its
     * existing food items are deleted and the current ones are inserted, again in one transaction.
     *
     * Any other failure is returned as a failed [Result].
     */
    suspend operator fun invoke(mealType: MealType, recipe: RecipePortions): Result<Recipe.RecipeId> = try {
        Result.success(database.withTransaction {
            // A constraint failure here rolls back the whole transaction, so no food items remain
            // from this first attempt before the upsert path runs.
            val recipeId = Recipe.RecipeId(recipeDao.insert(RecipeEntity(recipe)))
            recipeFoodItemsDao.insertForMeal(recipeId, recipe.portionSize, readSelectedDate(), mealType)
            recipeId
        })
    } catch (e: SQLiteConstraintException) {
        // The recipe already exists: update it and replace its food items.
        runCatching {
            (database.withTransaction {
                val recipeId = recipeDao.upsert(RecipeEntity(recipe))
                val portionSize = recipe.portionSize
                // Deleting first makes the new items replace the stored ones instead of adding to
                // them; within the transaction a failed insert keeps the old items.
                recipeFoodItemsDao.deleteForRecipe(recipeId)
                recipeFoodItemsDao.insertForMeal(recipeId, portionSize, readSelectedDate(), mealType)
                recipeId
            })
        }
    } catch (e: Throwable) {
        Result.failure(e)
    }

    /**
     * Read on each attempt, so the upsert path uses the date selected at that moment.
     */
    private fun readSelectedDate() = selectedDateProvider.selectedDate
}
