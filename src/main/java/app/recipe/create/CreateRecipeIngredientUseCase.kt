/*
 * Adds a food item amount to a recipe as an ingredient by trying up to three Room transactions,
 * each run only if the one before threw. The attempts are: insert a new food item and its link;
 * reuse the existing food item and insert a link; reuse it and add the amount to the existing
 * link. The amount is unit-converted once and shared by all attempts.
 */
package app.recipe.create

import androidx.room.withTransaction
import app.food.FoodItem
import app.food.FoodItemAmount
import app.fooditem.fetch.FoodItemAmountUnitConverter
import logging.Logger
import app.recipe.Recipe
import com.talvitra.database.AppDatabase
import fooditem.dto.FoodItemDto
import fooditem.dto.FoodItemIdDto
import food.data.FoodItemDao
import app.recipe.dao.RecipeFoodItemsDao
import app.recipe.db.RecipeFoodItemEntity as RecipeFoodItem

internal class CreateRecipeIngredientUseCase(
    private val unitConverter: FoodItemAmountUnitConverter,
    private val database: AppDatabase,
    private val foodItemDao: FoodItemDao,
    private val recipeFoodItemsDao: RecipeFoodItemsDao,
    private val logger: Logger
) {
    /**
     * Returns success as soon as one attempt commits, otherwise the last attempt's failure. Each
     * attempt runs in withTransaction, so a throwing step rolls that attempt back: a food item
     * inserted by the first attempt does not remain if its link insert fails.
     */
    suspend operator fun invoke(
        recipeId: Recipe.RecipeId,
        foodItemAmount: FoodItemAmount
    ): Result<Unit> {
        val foodItemDto: FoodItemDto = FoodItemDto(foodItemAmount)
        // The link rows get this converted amount, while the food item rows are built from the
        // unconverted foodItemAmount.
        val foodItemConvertedUnitAmount: FoodItem.Amount = unitConverter
            .convert(foodItemAmount)
            .amount
        var resultRecipeIngredientInsert: Result<Unit> = runCatching {
            database.withTransaction {
                val foodItemId: Long = foodItemDao.insert(foodItemDto)
                recipeFoodItemsDao.insert(
                    recipeFoodItem = RecipeFoodItem(
                        recipeId = recipeId,
                        foodItemId = FoodItemIdDto.Id(foodItemId),
                        amount = foodItemConvertedUnitAmount
                    )
                )
            }
        }
        // Any throwable from the first attempt leads here. The food item row is found by its DTO,
        // refreshed from the given amount and linked under its existing id.
        if (resultRecipeIngredientInsert.isFailure) {
            resultRecipeIngredientInsert = runCatching {
                database.withTransaction {
                    val foodItemIdDto: FoodItemIdDto = foodItemDao.findIdFor(foodItemDto)
                    foodItemDao.update(
                        FoodItemIdDto(foodItemAmount, foodItemIdDto.id)
                    )
                    recipeFoodItemsDao.insert(
                        recipeFoodItem = RecipeFoodItem(
                            recipeId = recipeId,
                            foodItemId = foodItemIdDto.id,
                            amount = foodItemConvertedUnitAmount
                        )
                    )
                }
            }
        }

        // Instead of inserting the link, reads its stored amount and writes the sum, so adding 50
        // to a link holding 200 stores 250.
        if (resultRecipeIngredientInsert.isFailure) {
            resultRecipeIngredientInsert = runCatching {
                database.withTransaction {
                    val foodItemIdDto: FoodItemIdDto = foodItemDao.findIdFor(foodItemDto)
                    foodItemDao.update(
                        FoodItemIdDto(foodItemAmount, foodItemIdDto.id)
                    )
                    val currentIngredientAmount = recipeFoodItemsDao.findAmount(
                        recipeId = recipeId,
                        foodItemId = foodItemIdDto.id
                    )
                    recipeFoodItemsDao.update(
                        recipeFoodItem = RecipeFoodItem(
                            recipeId = recipeId,
                            foodItemId = foodItemIdDto.id,
                            amount = FoodItem.Amount.Dto(
                                currentIngredientAmount.amount + foodItemConvertedUnitAmount.amount
                            )
                        )
                    )
                }
            }
        }

        // Only the final attempt's exception is logged, and earlier failures are dropped.
        resultRecipeIngredientInsert.exceptionOrNull()?.let { exception: Throwable ->
            logger.log(exception)
        }

        return resultRecipeIngredientInsert
    }
}
