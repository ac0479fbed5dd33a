package mellaren.derived

import kotlinx.datetime.LocalDate

/**
 * The summary of one logged day: how many entries it has, the calories per macronutrient and the
 * derived macronutrient figures.
 */
interface DalleTor : MealDataDerived {
    val localDate: LocalDate
    val entriesCount: EntriesCount
    val macrosCalories: MacrosCalories

    interface EntriesCount {
        val count: Long
    }
}
