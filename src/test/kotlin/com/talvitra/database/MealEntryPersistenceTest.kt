/*
 * Checks that a meal entry written through CreateMellaRenFoodItemLocalUseCase reads back from the
 * DAOs. The first test reads the calorie sum for the entry's day and meal. The second shows that
 * the day's macros flow emits again once a new entry is inserted.
 */
package com.talvitra.database

import app.food.FoodItem
import app.food.FoodItemAmount
import app.meal.entry.MellaRen
import app.mellaren.fooditem.CreateMellaRenFoodItemLocalUseCase
import app.nutrition.MacrosCaloriesDto
import com.talvitra.mealtype.MealType
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MealEntryPersistenceTest {

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())
    private val day = LocalDate(2026, 3, 14)

    private fun oats(grams: Float): MellaRen = MellaRen.Dto(
        foodItemAmount = object : FoodItemAmount {
            override val name = "Oats"
            override val calories = 380f
            override val protein = 13f
            override val carbs = 60f
            override val fats = 7f
            override val amount: FoodItem.Amount = FoodItem.Amount.Dto(grams)
        },
        mealType = MealType.BREAKFAST,
        localDate = day
    )

    @After
    fun close() = database.close()

    @Test
    fun mealEntryStoredByTheUseCaseIsReadBackWithItsCalories() = runBlocking {
        val stored = CreateMellaRenFoodItemLocalUseCase(database.mellaRenFoodItemDao())(oats(50f))

        assertTrue(stored.isSuccess)
        // 50 g at 380 kcal per 100 g give 190; lunch on the same day has no entry and reads 0.
        assertEquals(190f, database.mellaRenFoodItemDao().observeMealsForDay(day, MealType.BREAKFAST).first().value, 0.01f)
        assertEquals(0f, database.mellaRenFoodItemDao().observeMealsForDay(day, MealType.LUNCH).first().value, 0.01f)
    }

    @Test
    fun flowOverTheMacrosViewEmitsAgainAfterAnInsert() = runBlocking {
        val emissions = mutableListOf<MacrosCaloriesDto>()
        withTimeout(10_000) {
            val collecting = launch {
                // takeWhile records every emission, including the first non-zero one, because the
                // add runs before the predicate returns false; the collection then ends, so join()
                // returns.
                database.macrosCaloriesDao().observeMacrosCalories(day)
                    .takeWhile { emissions.add(it); it.proteinCalories == 0f }
                    .collect()
            }
            // Waiting for the first emission makes sure the collector is subscribed before the
            // insert, so the new value must arrive as a re-emission; delay also hands the single
            // runBlocking thread to the launched coroutine.
            while (emissions.isEmpty()) delay(10)
            CreateMellaRenFoodItemLocalUseCase(database.mellaRenFoodItemDao())(oats(100f))
            collecting.join()
        }

        assertEquals(0f, emissions.first().proteinCalories, 0.01f)
        // 100 g of oats hold 13 g of protein, counted at 4.1 kcal per gram.
        assertEquals(13f * 4.1f, emissions.last().proteinCalories, 0.01f)
        assertEquals(7f * 9.3f, emissions.last().fatsCalories, 0.01f)
    }
}
