package database.mellaren

import app.meal.MellaRenDto
import app.meal.MellaRenIdDto
import calendar.state.AvailabilityState
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

/**
 * Meal entry rows of meal_entry: whether any exist, which days hold them, and the batch writes of
 * the diary. Each write runs in one transaction, so it takes effect whole or not at all.
 */
interface AvailabilitySchedulers {

    /**
     * Available while meal_entry holds at least one row, Unavailable otherwise; emits again on
     * every change of meal_entry.
     */
    fun observeAvailability(): Flow<AvailabilityState>

    /**
     * The distinct days with entries on or before [date], earliest first.
     */
    fun observeMealEntries(date: LocalDate): Flow<List<LocalDate>>

    /**
     * Inserts one entry for the food item the dto names.
     */
    suspend fun insert(mellaRen: MellaRenDto)

    /**
     * Inserts every entry, in list order. A food item id with no food_item row throws, and none
     * of them is written.
     */
    suspend fun insertAll(mealEntries: List<MellaRenDto>)

    /**
     * Deletes the entry with the dto's id. An id with no row changes nothing.
     */
    suspend fun deleteMellaRen(mellaRen: MellaRenIdDto)

    /**
     * Deletes the entries with the dtos' ids. Ids with no row are skipped.
     */
    suspend fun deleteMealEntries(ids: List<MellaRenIdDto>)
}
