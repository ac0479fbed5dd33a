/*
 * Checks the stream behind the daily goal card, which pairs the limit stored for the selected day
 * with the summed macros of the food logged that day. MacrosAmountCaloriesAggregatedStreamProvider
 * combines a limit stream and a logged-food stream. Both are keyed to the same
 * SelectedDateProvider and built with a shared Default-dispatcher scope, which close cancels
 * before closing the database. logRice logs one 200-unit portion of rice on a given date through
 * CreateMellaRenFoodItemLocalUseCase.
 */
package com.talvitra.summaries

import app.briberex.CreateBribeRexLocalUseCase
import app.food.FoodItem
import app.food.FoodItemAmount
import app.macros.MacrosAmounts
import app.meal.entry.MellaRen
import app.mellaren.fetch.MacrosAmountCaloriesStreamProvider
import app.mellaren.fooditem.CreateMellaRenFoodItemLocalUseCase
import app.nutrition.fetch.BribeRexStreamProviderImpl
import app.nutrition.fetch.MacrosAmountCaloriesAggregatedStreamProvider
import com.talvitra.database.AppDatabase
import com.talvitra.mealtype.MealType
import date.selection.SelectedDateProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The daily goal card's stream (job 60): the goal of the selected day beside what was eaten on it.
 */
@RunWith(RobolectricTestRunner::class)
class GoalCardStreamTest {

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())
    /**
     * Handed to both inner providers; close cancels it first so nothing started in it keeps
     * reading after the database is closed.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    private val day = LocalDate(2026, 3, 12)
    private val selectedDate = SelectedDateProvider().apply { setSelectedDate(day) }
    private val goal = MacrosAmounts.Dto(caloriesTotal = 2000f, proteinAmount = 100f, carbsAmount = 250f, fatsAmount = 70f)

    private val goalCard = MacrosAmountCaloriesAggregatedStreamProvider(
        BribeRexStreamProviderImpl(selectedDate, database.bribeRexDao(), scope),
        MacrosAmountCaloriesStreamProvider(selectedDate, database.mellaRenFoodItemDao(), scope),
    )

    @After
    fun close() {
        scope.cancel()
        database.close()
    }

    private suspend fun logRice(date: LocalDate) {
        // Delegates the nutrient values to FoodItem.create and fixes the amount at 200; the
        // assertions below expect 130 kcal and 2.7 g protein to become 260 and 5.4, so values
        // scale by amount / 100.
        val rice = object : FoodItemAmount, FoodItem by FoodItem.create("Rice", 130f, 2.7f, 28f, 0.3f) {
            override val amount: FoodItem.Amount = FoodItem.Amount.Dto(200f)
        }
        CreateMellaRenFoodItemLocalUseCase(database.mellaRenFoodItemDao())(MellaRen.Dto(rice, MealType.LUNCH, date))
    }

    @Test
    fun goalCardPairsTheSelectedDaysGoalWithWhatWasEatenThatDay() = runBlocking {
        CreateBribeRexLocalUseCase(database.nutritionLimitDao()).createLocal(goal, day)
        logRice(day)
        // Rice is also logged the day before, and that entry must not count toward the selected
        // day.
        logRice(LocalDate(2026, 3, 11))

        // Skips emissions whose eaten calories are still zero, so the assertions see the pairing
        // after the food row has been summed.
        val values = withTimeout(10_000) { goalCard.bribeRexStream.first { it.macros().calories() > 0f } }

        assertEquals(goal, values.macrosAmounts())
        // One portion only: 260 rather than 520 shows the other day's entry is excluded.
        assertEquals(260f, values.macros().calories(), 0.01f)
        assertEquals(5.4f, values.macros().protein(), 0.01f)
    }

    @Test
    fun goalCardStaysEmptyOnADayWithoutAGoal() = runBlocking {
        logRice(day)

        // Without a stored limit the stream emits nothing at all, not a value with an empty goal;
        // the 1.5 s timeout turns that silence into null.
        assertNull(withTimeoutOrNull(1_500) { goalCard.bribeRexStream.first() })
    }
}
