/*
 * Serializable holder of protein, carbohydrate and fat calories that implements FoodItem.Macros.
 */
package food.serialization

import app.food.FoodItem
import kotlinx.serialization.Serializable

@Serializable
data class MacrosCaloriesDto(
    override val proteinCalories: Float,
    override val carbohydratesCalories: Float,
    override val fatsCalories: Float,
) : FoodItem.Macros {

    /**
     * Copies the three calorie values from any Macros implementation into a form the serializer
     * can encode.
     */
    constructor(macrosCalories: FoodItem.Macros) : this(
        proteinCalories = macrosCalories.proteinCalories,
        carbohydratesCalories = macrosCalories.carbohydratesCalories,
        fatsCalories = macrosCalories.fatsCalories,
    )

}
