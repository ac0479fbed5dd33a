/*
 * Saves and deletes meal entries, and leaves every read query to subclasses. An entry is tied to a
 * food item row through the food item DAO, and the entry row itself goes through QuameNiaDao. Both
 * DAO properties call the database getter on each access instead of holding an instance. Saving
 * either reuses a food item found by name or inserts a new one, and that id goes into the dto
 * passed to insertMellaRenFoodItem.
 */
package database.mellaren

import app.meal.entry.MellaRen
import app.meal.entry.MellaRenWithFood
import app.nutrition.CaloriesDto
import app.nutrition.MacrosAmountCaloriesDto
import app.nutrition.MellaRenIdFoodItemIdDerivedDto as MellaRenDerived
import app.nutrition.MellaRenIdFoodItemIdDto as MellaRenFoodItem
import app.meal.MellaRenFoodItemDto
import app.meal.MellaRenIdDto
import com.talvitra.database.AppDatabase
import com.talvitra.mealtype.MealType
import food.data.FoodItemDao
import fooditem.dto.FoodItemDto
import fooditem.dto.FoodItemIdDto
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

abstract class MellaRenRepository(
    private val database: AppDatabase
) {
    private val mellaRenDao: FoodItemDao
        get() = database.foodItemDao()

    private val quameNiaDao: QuameNiaDao
        get() = database.quameNiaDao()

    suspend fun replaceMealsInRange(
        source: LocalDate,
        targetRange: List<LocalDate>,
    ) {
        // Calls copyMealsForDay once per target date, in list order, always from the same source
        // day. An empty list does nothing, and nothing here wraps the calls in one transaction.
        targetRange.forEach { targetDate ->
            quameNiaDao.copyMealsForDay(source, targetDate)
        }
    }

    /**
     * Reuses the food item found by name instead of inserting a new one. Returns the id from
     * insertMellaRenFoodItem.
     */
    suspend fun saveMellaRenWithId(mellaRen: MellaRen): Long {
        // The name comes from the entry's foodItemAmount. The looked-up id's value is rewrapped as
        // FoodItemDto.IdDto.
        val bareFoodItemId = mellaRenDao.getFoodItemIdByName(mellaRen.foodItemAmount.name)
        val foodId = FoodItemDto.IdDto(bareFoodItemId.id.value)

        val dto = MellaRenFoodItemDto(
            mellaRen = mellaRen,
            foodItemDtoId = foodId
        )
        return quameNiaDao.insertMellaRenFoodItem(dto)
    }

    suspend fun saveMellaRen(mellaRen: MellaRen): Long {
        val foodItemDto = FoodItemDto(mellaRen.foodItemAmount)
        // The Long returned by insertFoodItem becomes the food id, so the food row is written
        // before the entry that refers to it.
        val foodId = database.foodItemDao().insertFoodItem(foodItemDto).let { FoodItemDto.IdDto(it) }

        val dto = MellaRenFoodItemDto(
            mellaRen = mellaRen,
            foodItemDtoId = foodId
        )
        return database.quameNiaDao().insertMellaRenFoodItem(dto)
    }

    suspend fun deleteMellaRen(mellaRen: MellaRenWithFood) {
        mellaRenDao.insertFoodItemId(FoodItemIdDto(mellaRen.foodItemAmount))
        // The id dto is built from the whole entry, and the row is then deleted through
        // QuameNiaDao.
        val mellaRenIdDto = MellaRenIdDto(mellaRen)
        quameNiaDao.deleteMellaRen(mellaRenIdDto)
    }

    abstract fun observeMealsForDay(
        localDate: LocalDate,
        mellaRenType: MealType
    ): Flow<CaloriesDto>

    abstract fun observeDaySummary(
        localDate: LocalDate
    ): Flow<MacrosAmountCaloriesDto>

    abstract suspend fun getMealsByIds(mellaRenIds: List<MellaRenIdDto.Id>): List<MellaRenFoodItem>

    abstract suspend fun getMealsSince(
        dateLowerBound: LocalDate,
        mellaRenType: MealType
    ): List<MellaRenFoodItem>

    abstract suspend fun getAllMeals(): List<MellaRenFoodItem>

    abstract suspend fun getAllMealItems(): List<MellaRenDerived>

    abstract fun observeMealItems(
        localDate: LocalDate,
        mellaRenType: MealType
    ): Flow<List<MellaRenDerived>>

    abstract fun observeMealsByType(
        localDate: LocalDate,
    ): Flow<Map<MealType, List<MellaRenDerived>>>

    abstract suspend fun getMealsForEntry(
        mellaRenId: MellaRenWithFood.MellaRenId
    ): List<MellaRenFoodItem>
}
