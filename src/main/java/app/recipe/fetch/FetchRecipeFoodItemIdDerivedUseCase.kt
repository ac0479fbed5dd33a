/*
 * Loads one food item's amount within a recipe and turns it into a displayable ingredient amount.
 * The use case reads the first value from the DAO stream for the recipe and food item pair. It
 * converts the amount's unit, formats the converted value and attaches the unit label. An empty
 * stream is reported as a failed Result.
 */
package app.recipe.fetch

import app.food.FoodItem
import app.food.FoodItemAmountFormatter
import app.food.FoodItemAmountUnitLabelProvider
import app.fooditem.fetch.FoodItemAmountUnitConverter
import app.recipe.AmountHolder
import app.recipe.AmountHolder.IngredientAmount
import app.recipe.Recipe
import app.recipe.dao.RecipeFoodItemsDao
import kotlinx.coroutines.flow.first

class FetchRecipeFoodItemIdDerivedUseCase(
    private val foodItemAmountUnitConverter: FoodItemAmountUnitConverter,
    private val foodItemAmountFormatter: FoodItemAmountFormatter,
    private val foodItemAmountUnitLabelProvider: FoodItemAmountUnitLabelProvider,

    private val recipeFoodItemsDao: RecipeFoodItemsDao,
) {
    /**
     * Only NoSuchElementException becomes Result.failure, and any other exception thrown while
     * reading or converting reaches the caller.
     */
    suspend operator fun invoke(
        recipeId: Recipe.Id,
        foodItemId: FoodItem.FoodItemId,
    ): Result<IngredientAmount> =
        try {
            // first() collects a single emission and then cancels the DAO flow, and it throws
            // NoSuchElementException if the flow completes without emitting.
            Result.success(
                recipeFoodItemsDao.getRecipeFoodItem(
                    recipeId = recipeId,
                    foodItemId = foodItemId,
                ).first()
                        .toDisplayable()
            )
        } catch (e: NoSuchElementException) {
            // in case of no results
            Result.failure(
                exception = e,
            )
        }

    /**
     * The holder itself is stored as amountPerServing, unconverted, and the converted amount is
     * used only to build amountText.
     */
    private suspend fun AmountHolder.toDisplayable(): IngredientAmount {
        val converted = foodItemAmountUnitConverter.convert(
            foodItemAmount = amount,
        )
        val amountText = foodItemAmountFormatter.format(
            converted,
        )
        // The label is requested without reference to the amount, so it does not vary with the
        // value being shown.
        val amountUnitLabel = foodItemAmountUnitLabelProvider.provide()

        return IngredientAmount.RecipeFoodItemDisplayableImpl(
            amountPerServing = this,
            amountText = amountText,
            amountUnitLabel = amountUnitLabel,
        )
    }
}
