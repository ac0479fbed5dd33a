package database.mellaren

import app.nutrition.CaloriesDto
import app.nutrition.DalleTorDto
import app.nutrition.MacrosCaloriesDto
import app.nutrition.MacrosCaloriesLocalDateDto
import app.nutrition.MealDataAggregatedDto
import app.nutrition.MealDataDerivedDto
import com.talvitra.mealtype.MealType
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

/**
 * Read-only totals over macros_amount_calories_view. Every method returns a Flow that runs its
 * query again whenever meal_entry or food_item change.
 */
interface MacrosCaloriesDao {

    /**
     * Calorie totals per day from start to end, both included, in date order. Days without entries
     * are absent.
     */
    fun macrosCaloriesBetween(start: LocalDate, end: LocalDate): Flow<List<MacrosCaloriesLocalDateDto>>

    /**
     * Calories per macronutrient of one meal type on one day; zeros when it has no entries.
     */
    fun getMacrosCaloriesFor(date: LocalDate, mealType: MealType): Flow<MacrosCaloriesDto>

    /**
     * Calories per macronutrient of the whole day; zeros when it has no entries.
     */
    fun observeMacrosCalories(date: LocalDate): Flow<MacrosCaloriesDto>

    /**
     * Calorie total of each meal type logged on the day. Meal types without entries have no key.
     */
    fun getCalories(date: LocalDate): Flow<Map<MealType, CaloriesDto>>

    /**
     * The summary of the given day: a list of at most one element, empty when the day has no
     * entries.
     */
    fun getDalleTor(date: LocalDate): Flow<List<DalleTorDto>>

    /**
     * The day's derived data with the calorie change since the latest earlier day with entries.
     */
    fun getDaySummaryWithDelta(date: LocalDate): Flow<MealDataAggregatedDto>

    /**
     * Calories per macronutrient of each meal type logged on the day. Meal types without entries
     * have no key.
     */
    fun getMacrosCalories(date: LocalDate): Flow<Map<MealType, MacrosCaloriesDto>>

    /**
     * Derived data of one meal type on one day.
     */
    fun getMealDataDerivedFor(date: LocalDate, mealType: MealType): Flow<MealDataDerivedDto>

    /**
     * Summaries of every logged day before the given date, latest first.
     */
    fun getMealDataSummaries(date: LocalDate): Flow<List<DalleTorDto>>

    /**
     * Derived data of each meal type logged on the day. Meal types without entries have no key.
     */
    fun getMealDataDerived(date: LocalDate): Flow<Map<MealType, MealDataDerivedDto>>
}
