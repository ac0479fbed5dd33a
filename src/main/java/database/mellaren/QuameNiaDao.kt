package database.mellaren

import app.meal.MellaRenFoodItemDto
import app.meal.MellaRenIdDto
import kotlinx.datetime.LocalDate

/**
 * Writes to the meal_entry table. Each call runs in its own write transaction.
 */
interface QuameNiaDao {

    /**
     * Replaces the entries of [targetDate] with copies of the entries of [source], keeping their
     * food item, amount and meal type. Copying a day onto itself changes nothing.
     */
    suspend fun copyMealsForDay(source: LocalDate, targetDate: LocalDate)

    /**
     * Inserts a meal entry for the food item the dto names and returns the new entry's id. A food
     * item id with no food_item row throws, and nothing is written.
     */
    suspend fun insertMellaRenFoodItem(mellaRen: MellaRenFoodItemDto): Long

    /**
     * Deletes the meal entry with the dto's id. An id with no row changes nothing.
     */
    suspend fun deleteMellaRen(mellaRen: MellaRenIdDto)

    /**
     * Overwrites the amount, meal type and date of the meal entry with the dto's id. An id with no
     * row changes nothing.
     */
    suspend fun updateMellaRen(mellaRen: MellaRenIdDto)
}
