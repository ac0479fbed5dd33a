/*
 * Adds a calorie delta to derived meal data, forwarding MealDataDerived members to the wrapped
 * DTO.
 */
package app.nutrition

import mellaren.derived.MealDataAggregated
import mellaren.derived.MealDataDerived

data class MealDataAggregatedDto(
    private val mealDataDerived: MealDataDerivedDto,
    override val caloriesDelta: MealDataAggregatedDto.CaloriesDto,
) : MealDataDerived by mealDataDerived, MealDataAggregated {
    /**
     * Returns the wrapped DTO's calories, kept apart from caloriesDelta.
     */
    override val calories: MealDataDerived.Calories
        get() = mealDataDerived.calories

    data class CaloriesDto(
        override val count: Float
    ) : MealDataDerived.Calories
}
