/*
 * Converts an ingredient amount to the stored unit and writes it to the recipe's food item row.
 * Only SQLiteException becomes Result.failure, so other exceptions, including any from the
 * converter, reach the caller.
 */
package app.recipe.update

import android.database.sqlite.SQLiteException
import app.fooditem.fetch.FoodItemAmountUnitConverter
import app.food.FoodItemIdAmount
import app.recipe.Recipe.RecipeId
import app.recipe.db.RecipeFoodItemEntity as RecipeFoodItemAmount
import app.recipe.dao.RecipeFoodItemsDao

class UpdateRecipeIngredientAmountUseCase(
    private val foodItemAmountUnitConverter: FoodItemAmountUnitConverter,
    private val recipeFoodItemsDao: RecipeFoodItemsDao,
) {
    suspend operator fun invoke(
        recipeId: RecipeId,
        foodItemIdAmount: FoodItemIdAmount,
    ): Result<Unit> {
        return try {
            // The conversion runs before the DAO call, and only the converted amount is stored.
            val amount = foodItemAmountUnitConverter.convert(foodItemIdAmount)

            recipeFoodItemsDao.updateAmount(
                RecipeFoodItemAmount(
                    recipeId,
                    foodItemIdAmount.id,
                    amount.amount,
                )
            )
            Result.success(Unit)
        } catch (e: SQLiteException) {
            Result.failure(e)
        }
    }
}
