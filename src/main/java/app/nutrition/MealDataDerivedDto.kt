/*
 * Holds a meal's calories and three macros, each a small data class implementing one
 * MealDataDerived type, storing values as passed in.
 */
package app.nutrition

import mellaren.derived.MealDataDerived

data class MealDataDerivedDto(
    override val calories: MealCaloriesDto,
    override val protein: ProteinDto,
    override val carbs: CarbsDto,
    override val fats: FatsDto,
) : MealDataDerived {
    data class MealCaloriesDto(
        override val count: Float,
    ) : MealDataDerived.Calories

    /**
     * macronutrientPercentage is stored as given; nothing here relates it to count or calories.
     */
    data class ProteinDto(
        override val count: Float,
        override val macronutrientPercentage: Float
    ) : MealDataDerived.Macros.Protein

    data class FatsDto(
        override val count: Float,
        override val macronutrientPercentage: Float
    ) : MealDataDerived.Macros.Fats

    data class CarbsDto(
        override val count: Float,
        override val macronutrientPercentage: Float
    ) : MealDataDerived.Macros.Carbs
}
