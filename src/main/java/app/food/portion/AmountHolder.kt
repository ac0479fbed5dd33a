package app.food.portion

import app.food.FoodItem

/**
 * Holds an amount next to the macro calories, for example the amount of a logged meal entry.
 */
interface AmountHolder : MacrosCaloriesHolder {
    val amount: FoodItem.Amount
}
