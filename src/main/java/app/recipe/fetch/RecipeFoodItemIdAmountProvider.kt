/*
 * Streams a recipe's food item amounts as display entries. Each list the DAO emits is
 * unit-converted, formatted and paired with a shared unit label. Equal consecutive lists are
 * dropped, and a slow collector receives only the latest list.
 */
package app.recipe.fetch

import app.food.FoodItemAmountFormatter
import app.food.FoodItemAmountUnitLabelProvider
import app.food.RecipeFoodItemAmount
import app.food.RecipeFoodItemAmount.RecipeFoodItemAmountDisplayImpl
import app.food.RecipeFoodItemAmount.RecipeFoodItemAmountDisplayImpl.RecipeFoodItemAmountEntry
import app.fooditem.fetch.FoodItemAmountUnitConverter
import app.recipe.Recipe
import app.recipe.dao.RecipeFoodItemsDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class RecipeFoodItemIdAmountProvider(
    private val foodItemAmountUnitConverter: FoodItemAmountUnitConverter,
    private val foodItemAmountFormatter: FoodItemAmountFormatter,
    private val foodItemAmountUnitLabelProvider: FoodItemAmountUnitLabelProvider,
    private val recipeFoodItemsDao: RecipeFoodItemsDao,
) {
    /**
     * Both maps keep the receiver's order, so zip pairs each original amount with its own text.
     * For example, three amounts give three formatted strings and three entries, and an empty list
     * gives an empty result.
     */
    private suspend fun List<RecipeFoodItemAmount>.toDisplayable(): List<RecipeFoodItemAmountDisplayImpl> {
        val amounts = map {
            foodItemAmountUnitConverter.convert(
                foodItemAmount = it.amount,
            )
        }
        val formattedAmounts = amounts.map { amount -> foodItemAmountFormatter.format(amount) }
        // Fetched once per emission and shared by every entry in that list.
        val amountUnitLabel = foodItemAmountUnitLabelProvider.provide()

        // Each entry keeps the original unconverted RecipeFoodItemAmount, and only amountText
        // reflects the conversion.
        return zip(formattedAmounts) { amountPerServing, formattedAmount ->
            RecipeFoodItemAmountEntry(
                foodItemAmount = amountPerServing,
                amountText = formattedAmount,
                amountUnitLabel = amountUnitLabel,
            )
        }
    }

    /**
     * Conversion runs on every DAO emission before distinctUntilChanged compares the mapped lists
     * with equals.
     */
    fun getFoodItemIdAmountStream(recipeId: Recipe.Id): Flow<List<RecipeFoodItemAmountDisplayImpl>> =
        recipeFoodItemsDao.getFoodItemIdAmounts(
            recipeId = recipeId,
        ).map { results ->
            results.toDisplayable()
        }.distinctUntilChanged().conflate()
}
