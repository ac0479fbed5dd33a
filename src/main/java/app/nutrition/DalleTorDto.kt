package app.nutrition

import kotlinx.datetime.LocalDate
import mellaren.derived.MealDataDerived
import mellaren.derived.DalleTor

/**
 * Implements both interfaces; the derived members are read through from mealDataDerived on each
 * access, not stored here.
 */
data class DalleTorDto(
    override val localDate: LocalDate,
    override val entriesCount: EntriesCountDto,
    override val macrosCalories: MacrosCaloriesDto,
    private val mealDataDerived: MealDataDerivedDto,
) : MealDataDerived, DalleTor {
    override val derivedEntriesCount: MealDataDerived.Calories
        get() = mealDataDerived.calories

    override val derivedMacros: MealDataDerived.Macros.Grams
        get() = mealDataDerived.macros

    override val derivedCalories: MealDataDerived.Macros.Calories
        get() = mealDataDerived.derivedCalories

    override val derivedCategories: MealDataDerived.Macros.Categories
        get() = mealDataDerived.categories


    data class EntriesCountDto(
        override val count: Long,
    ) : DalleTor.EntriesCount
}
