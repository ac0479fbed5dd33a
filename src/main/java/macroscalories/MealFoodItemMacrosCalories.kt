package macroscalories

import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.MealFoodItem

/**
 * The details of a logged food item that has a serving size: besides the macro calories it also
 * carries the calories and grams of the logged amount.
 */
sealed interface MealFoodItemMacrosCalories : FoodItemMacrosCalories {
    val nutrients: MealFoodItem.Nutrients

    data class MealFood(
        private val mealFoodItemAmount: FoodItemAmount,
        private val macros: FoodItem.Macros,
        override val nutrients: MealFoodItem.Nutrients,
    ) : MealFoodItemMacrosCalories {
        override val foodItemAmount: FoodItemAmount
            get() = mealFoodItemAmount
        override val macrosAndCalories: FoodItem.Macros
            get() = macros
    }
}
