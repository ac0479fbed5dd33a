package macroscalories

import app.food.FoodItem
import app.food.FoodItemAmount

/**
 * A logged food amount with the calories its macronutrients give, as a meal entry's details show
 * it.
 */
sealed interface FoodItemMacrosCalories : app.nutrition.FoodItemMacrosCalories {
    val foodItemAmount: FoodItemAmount

    data class Plain(
        override val foodItemAmount: FoodItemAmount,
        private val macros: FoodItem.Macros,
    ) : FoodItemMacrosCalories {
        override val macrosAndCalories: FoodItem.Macros
            get() = macros
    }
}
