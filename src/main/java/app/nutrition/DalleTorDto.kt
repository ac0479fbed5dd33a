/*
 * Holds one day's nutrition summary: its date, entry count, and macros with calories. The
 * remaining MealDataDerived members are delegated to the wrapped mealDataDerived.
 */
package app.nutrition

import kotlinx.datetime.LocalDate
import mellaren.derived.MealDataDerived
import mellaren.derived.DalleTor

data class DalleTorDto(
    override val localDate: LocalDate,
    override val entriesCount: EntriesCountDto,
    override val macrosCalories: MacrosCaloriesDto,
    private val mealDataDerived: MealDataDerivedDto,
) : MealDataDerived by mealDataDerived, DalleTor {

    data class EntriesCountDto(
        override val count: Long,
    ) : DalleTor.EntriesCount
}
