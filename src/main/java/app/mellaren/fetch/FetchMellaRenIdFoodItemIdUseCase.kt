/*
 * Loads one meal entry by id and turns it into display details. The details hold its macros, plus
 * nutrients for meal items, an amount converted and formatted as text, and a unit label. The
 * repository lookup and the building of details run inside Arrow's option block, which
 * Option.catch wraps, so the resulting nested Option is flattened into one.
 */
package app.mellaren.fetch

import app.food.FoodItemAmountFormatter
import app.food.FoodItemAmountUnitLabelProvider
import app.food.FoodItemAmount as FoodItemSingleMeal
import app.food.MealFoodItem
import app.fooditem.fetch.FoodItemAmountUnitConverter
import app.meal.entry.MellaRenWithFood
import arrow.core.Option
import arrow.core.firstOrNone
import arrow.core.flatten
import arrow.core.raise.option
import database.mellaren.MellaRenRepository
import macroscalories.FoodItemMacrosCalories
import macroscalories.MealFoodItemMacrosCalories
import nutrition.calculateMacros
import nutrition.calculateNutrients

class FetchMellaRenIdFoodItemIdUseCase(
    private val foodItemAmountUnitConverter: FoodItemAmountUnitConverter,
    private val foodItemAmountUnitLabelProvider: FoodItemAmountUnitLabelProvider,
    private val foodItemAmountFormatter: FoodItemAmountFormatter,
    private val mellaRenFoodItemDao: MellaRenRepository,
) {
    // A missing entry or any non-fatal failure yields None.
    suspend operator fun invoke(
        mellaRenId: MellaRenWithFood.MellaRenId,
    ): Option<MellaRenWithFood.MellaRenWithFoodDetails> = Option.catch {
        option {
            // Only the first returned entry is used, and an empty list short-circuits the block to
            // None.
            val mellaRen = mellaRenFoodItemDao.getMealsForEntry(mellaRenId).firstOrNone().bind()
            mellaRen.displayable()
        }
    }.flatten()

    private suspend fun MellaRenWithFood.displayable(): MellaRenWithFood.MellaRenWithFoodDetails {
        // A MealFoodItem amount gets both macros and nutrients, while any other amount gets macros
        // only.
        val foodItemMacrosCalories: FoodItemMacrosCalories = when (val amount = foodItemAmount) {
            is MealFoodItem -> MealFoodItemMacrosCalories.MealFood(
                mealFoodItemAmount = amount,
                macros = amount.calculateMacros(),
                nutrients = amount.calculateNutrients(),
            )

            else -> FoodItemMacrosCalories.Plain(
                foodItemAmount = amount,
                macros = amount.calculateMacros(),
            )
        }
        // The cast throws if the amount is not a FoodItemAmount, and the catch in invoke turns
        // that into None.
        val amount = foodItemAmount as FoodItemSingleMeal

        // Only the label uses the converted amount, while the macros above come from the
        // unconverted one.
        val convertedAmount = foodItemAmountUnitConverter.convert(
            foodItemAmount = amount.amount,
        )

        // The source entry travels with its derived values, so callers keep its ids.
        return MellaRenWithFood.MellaRenWithFoodDetails.Dto(
            mellaRenIdFoodItemId = this,
            foodItemMacrosCalories = foodItemMacrosCalories,
            amountLabel = foodItemAmountFormatter.format(
                foodItemAmount = convertedAmount,
            ),
            amountUnitLabel = foodItemAmountUnitLabelProvider.provide(),
        )
    }
}
