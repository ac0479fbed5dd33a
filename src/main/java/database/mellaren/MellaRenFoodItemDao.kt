package database.mellaren

import app.meal.MellaRenIdDto
import app.meal.entry.MellaRen
import app.meal.entry.MellaRenWithFood
import com.talvitra.database.AppDatabase
import kotlinx.datetime.LocalDate

/**
 * The meal entry DAO. Its writes combine the shared writes of [MellaRenRepository]; the
 * implementation runs each of them in one transaction, so the steps of a write take effect
 * together or not at all.
 */
abstract class MellaRenFoodItemDao(
    private val database: AppDatabase
) : MellaRenRepository(database) {

    /**
     * Replaces the meals of every date in [mealsWithSelectedDate] with copies of the meals of
     * [targetDate].
     */
    open suspend fun duplicate(targetDate: LocalDate, mealsWithSelectedDate: List<LocalDate>) {
        replaceMealsInRange(targetDate, mealsWithSelectedDate)
    }

    /**
     * Saves the entry with a new food item row of its own and returns the new entry's id.
     */
    open suspend fun insertMellaRen(meal: MellaRen): Long = saveMellaRen(meal)

    /**
     * Saves the entry for the stored food item of the same name and returns the new entry's id.
     */
    open suspend fun insertMellaRenFoodItem(meal: MellaRen): Long = saveMellaRenWithId(meal)

    /**
     * Writes the entry's amount, meal type and date to its stored row.
     */
    open suspend fun updateMellaRenFoodItem(mellaRen: MellaRenWithFood) {
        database.quameNiaDao().updateMellaRen(MellaRenIdDto(mellaRen))
    }
}
