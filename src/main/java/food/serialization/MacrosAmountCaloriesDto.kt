/*
 * Serializable record of a meal item's calorie count and protein, carbohydrate and fat amounts
 * that implements MealFoodItem.Nutrients.
 */
package food.serialization

import app.food.MealFoodItem
import kotlinx.serialization.Serializable

@Serializable
data class MacrosAmountCaloriesDto(
    override val caloriesCount: Float,
    override val proteinCount: Float,
    override val carbohydratesCount: Float,
    override val fatsCount: Float,
) : MealFoodItem.Nutrients {

    /**
     * Copies the four values from any Nutrients implementation, so the copy can be encoded.
     */
    constructor(macrosAmountCalories: MealFoodItem.Nutrients) : this(
        caloriesCount = macrosAmountCalories.caloriesCount,
        proteinCount = macrosAmountCalories.proteinCount,
        carbohydratesCount = macrosAmountCalories.carbohydratesCount,
        fatsCount = macrosAmountCalories.fatsCount,
    )

}
