/*
 * Exercises the meal-entry use cases against a real AppDatabase under Robolectric. Entries are
 * created, batch-created, edited, deleted and duplicated, and each test reads the stored rows back
 * through the meal DAO to check them. The use cases take the day and meal type from the shared
 * SelectedDateProvider and MealTypeViewModel when they are called, so a test that changes those
 * first sees the new selection on the stored entry. Food rows are inserted first by storedOats,
 * and entries refer to them by id. An id with no row, such as 999, makes the whole call fail and
 * store nothing.
 */
package com.talvitra.diary

import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.FoodItemIdAmount
import app.fooditem.fetch.FoodItemAmountUnitConverter
import app.meal.entry.MellaRenWithFood
import app.mellaren.duplicate.DuplicateMealEntriesUseCaseImpl
import app.mellaren.fooditem.CreateMellaRenFoodItemLocalUseCase
import app.mellaren.fooditem.CreateMellaRenFoodItemUseCaseImpl
import app.mellaren.update.UpdateMellaRenLocalUseCase
import app.mellaren.update.UpdateMellaRenUseCaseImpl
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UnitSystemSetting
import com.talvitra.UnitSystem
import com.talvitra.database.AppDatabase
import com.talvitra.mealtype.MealType
import database.mellaren.AvailabilitySchedulers_Impl
import duplicate.DuplicateMealTypeFoodItemsUseCase
import date.selection.SelectedDateProvider
import fooditem.dto.FoodItemDto
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import mealtype.MealTypeViewModel
import mellaren.delete.DeleteMealEntriesLocalUseCase
import mellaren.delete.DeleteMellaRenLocalUseCase
import mellaren.delete.DeleteMealEntriesUseCaseImpl
import mellaren.delete.DeleteMellaRenIdUseCase
import mellaren.delete.DeleteMellaRenIdsUseCase
import mellaren.delete.DeleteMellaRenUseCaseImpl
import mellaren.usecase.CreateMealEntriesLocalUseCase
import mellaren.usecase.CreateMealEntriesUseCaseImpl
import mellaren.usecase.CreateMellaRenLocalUseCase
import mellaren.usecase.CreateMellaRenUseCaseImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unitsystem.FetchUnitSystemStateUseCase

/**
 * JUnit builds a fresh instance for each test, so every field below, the database included, is new
 * for each test and is closed by close after it.
 */
@RunWith(RobolectricTestRunner::class)
class MealEntryUseCasesTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    private val entries = AvailabilitySchedulers_Impl(database)
    private val unitSystemSetting =
        UnitSystemSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    /**
     * Converts entered amounts using the unit system read from unitSystemSetting, which
     * imperialAmountIsStoredInGrams switches before it creates an entry.
     */
    private val converter = FoodItemAmountUnitConverter(FetchUnitSystemStateUseCase(unitSystemSetting))
    /**
     * Each test starts on 14 March 2026 at DINNER; the edit and duplicate tests move these on to
     * check which selection the use case reads.
     */
    private val selectedDate = SelectedDateProvider().apply { setSelectedDate(LocalDate(2026, 3, 14)) }
    private val selectedMealType = MealTypeViewModel().apply { setMealType(MealType.DINNER) }

    @After
    fun close() = database.close()

    /**
     * Inserts a new food item row and returns an id-and-amount that points at it, so entries built
     * from it pass the food lookup; the default name differs per amount, so repeated calls insert
     * distinct rows.
     */
    private suspend fun storedOats(grams: Float, name: String = "Oats $grams"): FoodItemIdAmount {
        val oats = FoodItem.create(name, calories = 380f, protein = 13f, carbs = 60f, fats = 7f)
        val id = database.foodItemDao().insertFoodItem(FoodItemDto(oats))
        return idAmount(id, grams)
    }

    /**
     * Builds an id-and-amount without touching the database; the nutrition comes from a fixed oats
     * item and only the id and grams vary, which lets tests use ids that have no row.
     */
    private fun idAmount(foodItemId: Long, grams: Float): FoodItemIdAmount =
        object : FoodItemIdAmount, FoodItem by FoodItem.create("Oats", 380f, 13f, 60f, 7f) {
            override val id: FoodItem.FoodItemId = FoodItemDto.IdDto(foodItemId)
            override val amount: FoodItem.Amount = FoodItem.Amount.Dto(grams)
        }

    private suspend fun storedEntries(): List<MellaRenWithFood> = database.mellaRenFoodItemDao().getAllMeals()

    /**
     * Builds a new create use case on each call, wired to the shared date, meal type and
     * converter.
     */
    private fun createUseCase() = CreateMellaRenUseCaseImpl(
        selectedDate, selectedMealType, converter, CreateMellaRenLocalUseCase(entries),
    )

    @Test
    fun addedEntryGoesToTheSelectedMealAndDay() = runBlocking {
        assertTrue(createUseCase()(storedOats(50f)).isSuccess)

        val entry = storedEntries().single()
        assertEquals(MealType.DINNER, entry.mealType)
        assertEquals(LocalDate(2026, 3, 14), entry.localDate)
        assertEquals(50f, entry.foodItemAmount.amount.amount, 0.001f)
    }

    @Test
    fun imperialAmountIsStoredInGrams() = runBlocking {
        // The unit setting is stored before the create call, so the converter sees imperial units
        // for the amount of 2.
        unitSystemSetting.updateUnitSystem(UnitSystem(state = UnitSystem.State.IMPERIAL_UNITS))

        createUseCase()(storedOats(2f))

        // The stored amount is the converted gram value, 56.699, not the 2 that was entered.
        assertEquals(56.699f, storedEntries().single().foodItemAmount.amount.amount, 0.01f)
    }

    @Test
    fun entryForAnUnknownFoodItemFailsAndStoresNothing() = runBlocking {
        // Food id 999 has no row, so the create call returns a failure rather than throwing, and
        // no entry is left behind.
        assertTrue(createUseCase()(idAmount(foodItemId = 999, grams = 50f)).isFailure)
        assertTrue(storedEntries().isEmpty())
    }

    @Test
    fun batchIsStoredWholeOrNotAtAll() = runBlocking {
        val useCase = CreateMealEntriesUseCaseImpl(
            selectedDate, selectedMealType, converter, CreateMealEntriesLocalUseCase(entries),
        )
        val oats = storedOats(40f)

        // The batch holds one valid item and one with the unknown id 999; the failure must also
        // drop the valid oats entry, leaving the table empty.
        assertTrue(useCase(listOf(oats, idAmount(999, 10f))).isFailure)
        assertTrue(storedEntries().isEmpty())
        assertTrue(useCase(listOf(oats, storedOats(60f))).isSuccess)
        // Sorted because the batch's insertion order is not asserted; 40 and 60 are the two
        // amounts of the successful batch.
        assertEquals(listOf(40f, 60f), storedEntries().map { it.foodItemAmount.amount.amount }.sorted())
    }

    @Test
    fun foodItemEntryIsStoredWithTheSelectedMealAndDay() = runBlocking {
        val useCase = CreateMellaRenFoodItemUseCaseImpl(
            selectedDate, selectedMealType, converter,
            CreateMellaRenFoodItemLocalUseCase(database.mellaRenFoodItemDao()),
        )
        // A food amount with no id, yet the call must succeed and store an entry for 120 grams.
        val banana = object : FoodItemAmount, FoodItem by FoodItem.create("Banana", 89f, 1f, 23f, 0.3f) {
            override val amount: FoodItem.Amount = FoodItem.Amount.Dto(120f)
        }

        assertTrue(useCase(banana).isSuccess)

        val entry = storedEntries().single()
        assertEquals(MealType.DINNER to LocalDate(2026, 3, 14), entry.mealType to entry.localDate)
        assertEquals(120f, entry.foodItemAmount.amount.amount, 0.001f)
    }

    @Test
    fun editedEntryTakesTheNewAmountAndTheCurrentSelection() = runBlocking {
        createUseCase()(storedOats(50f))
        // The selection is changed after the entry exists, so the edit must move the entry to 15
        // March and SNACK.
        selectedDate.setSelectedDate(LocalDate(2026, 3, 15))
        selectedMealType.setMealType(MealType.SNACK)
        val useCase = UpdateMellaRenUseCaseImpl(
            selectedDate, selectedMealType, converter, UpdateMellaRenLocalUseCase(database.mellaRenFoodItemDao()),
        )
        val entry = storedEntries().single()

        // Only the amount 75 from this value is checked afterwards.
        assertTrue(useCase(entry, idAmount(0, 75f)).isSuccess)

        val edited = storedEntries().single()
        assertEquals(75f, edited.foodItemAmount.amount.amount, 0.001f)
        assertEquals(MealType.SNACK to LocalDate(2026, 3, 15), edited.mealType to edited.localDate)
        // The id is unchanged, so the edit updated the existing row rather than adding a new one.
        assertEquals(entry.id.value, edited.id.value)
    }

    @Test
    fun deletingByIdRemovesOnlyTheChosenEntries() = runBlocking {
        // Creates entries of 10, 20 and 30 grams; the ids are sorted so that first, second and
        // third are in id order.
        repeat(3) { createUseCase()(storedOats(10f * (it + 1))) }
        val (first, second, third) = storedEntries().map { it.id }.sortedBy { it.value }
        val dao = database.mellaRenFoodItemDao()
        val deleteOne = DeleteMellaRenIdUseCase(dao, DeleteMellaRenUseCaseImpl(DeleteMellaRenLocalUseCase(entries)))
        val deleteMany = DeleteMellaRenIdsUseCase(dao, DeleteMealEntriesUseCaseImpl(DeleteMealEntriesLocalUseCase(entries)))

        assertTrue(deleteOne.deleteMellaRenById(first).isSuccess)
        assertEquals(listOf(second.value, third.value), storedEntries().map { it.id.value }.sorted())
        // Deleting the same id a second time fails, because its entry is already gone.
        assertTrue(deleteOne.deleteMellaRenById(first).isFailure)
        // The batch delete removes both remaining entries in one call.
        assertTrue(deleteMany.deleteMellaRenIds(listOf(second, third)).isSuccess)
        assertTrue(storedEntries().isEmpty())
    }

    @Test
    fun duplicatingCopiesTheSelectedDayIntoEveryDayOfTheRange() = runBlocking {
        createUseCase()(storedOats(50f))
        val useCase = DuplicateMealEntriesUseCaseImpl(database.mellaRenFoodItemDao(), selectedDate)

        // Copies the entries of the selected day, 14 March, onto 16, 17 and 18 March; the 15th
        // lies outside the range and stays empty.
        assertTrue(useCase(LocalDate(2026, 3, 16), LocalDate(2026, 3, 18)).isSuccess)

        val days = storedEntries().map { it.localDate }.sorted()
        // The expected days are 14, 16, 17 and 18: the original entry plus one copy for each day
        // of the range.
        assertEquals((14..18).filter { it != 15 }.map { LocalDate(2026, 3, it) }, days)
    }

    @Test
    fun chosenFoodItemsAreLoggedAgainUnderTheirMealsOnTheSelectedDay() = runBlocking {
        createUseCase()(storedOats(50f))
        // The logged food amount, 50 grams, is what gets entered again under the other meals.
        val logged = storedEntries().single().foodItemAmount
        selectedDate.setSelectedDate(LocalDate(2026, 3, 20))
        val useCase = DuplicateMealTypeFoodItemsUseCase(selectedDate, CreateMealEntriesLocalUseCase(entries))

        // A single call logs the same amount under BREAKFAST and SNACK on 20 March.
        assertTrue(useCase.execute(mapOf(MealType.BREAKFAST to listOf(logged), MealType.SNACK to listOf(logged))).isSuccess)
        val copies = storedEntries().filter { it.localDate == LocalDate(2026, 3, 20) }
        assertEquals(setOf(MealType.BREAKFAST, MealType.SNACK), copies.map { it.mealType }.toSet())
        assertEquals(listOf(50f, 50f), copies.map { it.foodItemAmount.amount.amount })

        // Tea is never inserted into the database, so it has no stored food row.
        val unstored = FoodItem.create("Tea", 1f, 0f, 0f, 0f)
        assertTrue(useCase.execute(mapOf(MealType.LUNCH to listOf(logged, unstored))).isFailure)
        // Three entries remain, the original and the two copies, so the failed LUNCH call stored
        // not even the valid logged item.
        assertEquals(3, storedEntries().size)
    }
}
