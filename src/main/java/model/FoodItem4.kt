package model

import app.food.FoodItem
import app.food.FoodItemWithId
import app.food.MealFoodItem
import app.food.ServableFoodItem

/**
 * A stored food item as its detail screens show it: the values per 100 g with their macro
 * calories, the grams of one serving, and what that serving holds.
 */
interface FoodItem4 : ServableFoodItem, FoodItemWithId {

    /** The grams of one serving. */
    val serving: FoodItem.Amount

    /**
     * The calories and macronutrient grams of one serving: the values per 100 g scaled by the
     * serving, so a 30 g serving holds 0.3 times each of them.
     */
    val nutrients: MealFoodItem.Nutrients
        get() {
            val servingFactor = serving.amount / 100f
            return MealFoodItem.Nutrients.Dto(
                caloriesCount = calories * servingFactor,
                proteinCount = protein * servingFactor,
                carbohydratesCount = carbs * servingFactor,
                fatsCount = fats * servingFactor,
            )
        }
}
