/*
 * Checks two date-driven streams over a real AppDatabase: the aggregated day summary, which
 * follows SelectedDateProvider, and the derived period stream, which also follows
 * SelectedBeltaVexProvider. Entries are first written through CreateMellaRenFoodItemLocalUseCase.
 * Each provider is then built on the database's macros DAO, and the selected date or period is
 * changed before each read. Every read takes first() under a ten-second timeout.
 */
package com.talvitra.dashboard

import app.food.FoodItem
import app.food.FoodItemAmount
import app.meal.entry.MellaRen
import app.mellaren.fetch.MealDataDerivedPeriodStreamProvider
import app.mellaren.fooditem.CreateMellaRenFoodItemLocalUseCase
import beltavex.SelectedBeltaVexProvider
import com.talvitra.database.AppDatabase
import com.talvitra.mealtype.MealType
import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import mealdata.MealDataAggregatedStreamProvider
import mellaren.derived.Period
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DaySummaryStreamsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own database handle, which
     * close() releases again.
     */
    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())
    private val selectedDateProvider = SelectedDateProvider()
    private val store = CreateMellaRenFoodItemLocalUseCase(database.mellaRenFoodItemDao())

    /**
     * Builds a breakfast oats entry with the given grams and day; in the expected sums 100 g count
     * as 380 kcal and 150 g as 570.
     */
    private fun oats(grams: Float, day: LocalDate): MellaRen = MellaRen.Dto(
        foodItemAmount = object : FoodItemAmount {
            override val name = "Oats"
            override val calories = 380f
            override val protein = 13f
            override val carbs = 60f
            override val fats = 7f
            override val amount: FoodItem.Amount = FoodItem.Amount.Dto(grams)
        },
        mealType = MealType.BREAKFAST,
        localDate = day,
    )

    @After
    fun close() = database.close()

    @Test
    fun daySummaryOfTheSelectedDateCarriesTheChangeSinceTheLastLoggedDay() = runBlocking {
        store(oats(100f, LocalDate(2026, 3, 10)))
        store(oats(150f, LocalDate(2026, 3, 14)))
        val provider = MealDataAggregatedStreamProvider(selectedDateProvider, database.macrosCaloriesDao())

        selectedDateProvider.setSelectedDate(LocalDate(2026, 3, 14))
        // The timeout turns a stream that never emits into a failure instead of a hung test.
        val day = withTimeout(10_000) { provider.mealDataAggregatedStream.first() }
        // 12 March lies between the two logged days and has no entry of its own, so its summary
        // must read zero.
        selectedDateProvider.setSelectedDate(LocalDate(2026, 3, 12))
        val emptyDay = withTimeout(10_000) { provider.mealDataAggregatedStream.first() }

        assertEquals(570f, day.calories.count, 0.01f)
        // 190 is the 570 of 14 March minus the 380 of 10 March, the latest earlier day with an
        // entry.
        assertEquals(190f, day.caloriesDelta.count, 0.01f)
        assertEquals(0f, emptyDay.calories.count, 0f)
    }

    @Test
    fun periodStreamListsTheLoggedDaysOfTheChosenPeriod() = runBlocking {
        store(oats(100f, LocalDate(2026, 2, 20)))
        store(oats(100f, LocalDate(2026, 3, 10)))
        selectedDateProvider.setSelectedDate(LocalDate(2026, 3, 14))
        val periodProvider = SelectedBeltaVexProvider()
        val provider = MealDataDerivedPeriodStreamProvider(selectedDateProvider, periodProvider, database.macrosCaloriesDao())

        // With the default period and 14 March selected, only the 10 March day comes through; 20
        // February falls outside it.
        val week = withTimeout(10_000) { provider.stream.first() }
        periodProvider.update(Period.Month)
        // The stream may still re-emit the week list after the period switch, so the read waits
        // for the list that holds both days.
        val month = withTimeout(10_000) { provider.stream.first { it.size == 2 } }

        assertEquals(listOf(LocalDate(2026, 3, 10)), week.map { it.localDate })
        assertEquals(LocalDate(2026, 2, 20), month.first().localDate)
    }
}
