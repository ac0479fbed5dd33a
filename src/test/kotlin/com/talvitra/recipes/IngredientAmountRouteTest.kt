/*
 * Logs Oats twice on consecutive days through the local meal entry use case, using a fresh
 * Robolectric database. It then asks the derived fetch use case about the Oats food item and
 * expects the later entry's amount. The database is opened with each test instance and closed
 * after each test.
 */
package com.talvitra.recipes

import app.food.FoodItem
import app.food.FoodItemAmount
import app.fooditem.fetch.FetchFoodItemIdDerivedUseCase
import app.meal.entry.MellaRen
import app.mellaren.fooditem.CreateMellaRenFoodItemLocalUseCase
import com.talvitra.database.AppDatabase
import com.talvitra.mealtype.MealType
import fooditem.dto.FoodItemDto
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The amount suggested for an ingredient logged before: the amount of its latest meal entry.
 */
@RunWith(RobolectricTestRunner::class)
class IngredientAmountRouteTest {

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())
    private val fetchDerived = FetchFoodItemIdDerivedUseCase(database.foodItemDerivedDao())

    private val oats = FoodItemDto("Oats", 380f, 13f, 60f, 7f)

    @After
    fun close() = database.close()

    private suspend fun logOats(grams: Float, day: LocalDate) {
        // Oats' nutrition with the given grams, filed under breakfast on the given day.
        val entry = MellaRen.Dto(
            foodItemAmount = object : FoodItemAmount, FoodItem by oats {
                override val amount: FoodItem.Amount = FoodItem.Amount.Dto(grams)
            },
            mealType = MealType.BREAKFAST,
            localDate = day,
        )
        CreateMellaRenFoodItemLocalUseCase(database.mellaRenFoodItemDao())(entry).getOrThrow()
    }

    @Test
    fun loggedItemIsDerivedWithTheAmountOfItsLatestEntry() = runBlocking {
        logOats(40f, LocalDate(2026, 3, 13))
        // The later day is also the later insert, so this test does not tell date order from
        // insert order.
        logOats(65f, LocalDate(2026, 3, 14))
        // Logging stored Oats as a food item, so its id can be looked up by name.
        val id = database.foodItemDao().getFoodItemIdByName("Oats").id

        val derived = fetchDerived(id)

        assertEquals(65f, derived.getOrThrow().amount.amount, 0.01f)
    }
}
