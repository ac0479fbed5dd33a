package app.recipe

import app.food.FoodItem

/**
 * The amount of one food item in one portion of a recipe.
 */
interface AmountHolder {
    val amount: FoodItem.Amount
}
