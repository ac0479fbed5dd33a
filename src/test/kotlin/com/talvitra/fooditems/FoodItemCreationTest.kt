/*
 * Checks that food items are keyed by name. The create-or-fetch use case gives the existing id for
 * a stored name, and the create use case overwrites the stored values under the same id. Each test
 * works on a database created with the test instance and closed afterwards.
 */
package com.talvitra.fooditems

import app.food.FoodItem
import app.fooditem.usecase.CreateOrFetchFoodItemUseCase
import com.talvitra.database.AppDatabase
import fooditem.create.CreateFoodItemUseCaseImpl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FoodItemCreationTest {

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())
    private val oats = FoodItem.create("Oats", 380f, 13f, 60f, 7f)

    @After
    fun close() = database.close()

    @Test
    fun createOrFetchGivesTheStoredIdForAnItemOfAStoredName() = runBlocking {
        val createOrFetch = CreateOrFetchFoodItemUseCase(database.foodItemDao())

        val first = createOrFetch(oats).getOrThrow()
        // The name is the same and the values differ, yet the same id is expected, so the name
        // alone picks the stored item.
        val second = createOrFetch(FoodItem.create("Oats", 390f, 12f, 61f, 7f)).getOrThrow()

        assertEquals(first.value, second.value)
    }

    @Test
    fun creatingAnItemUnderAStoredNameUpdatesThatItemsValues() = runBlocking {
        val createFoodItem = CreateFoodItemUseCaseImpl(database, database.foodItemDao())
        val stored = createFoodItem(oats).getOrThrow()

        // A second create under the stored name, with different values.
        val updated = createFoodItem(FoodItem.create("Oats", 370f, 14f, 58f, 6f)).getOrThrow()

        val row = database.foodItemDao().getFoodItemIdByName("Oats")
        assertEquals(stored.id.value, updated.id.value)
        assertEquals(stored.id.value, row.id.value)
        // The row now holds 370 kcal from the second call, not the first 380.
        assertEquals(370f, row.calories, 0f)
    }
}
