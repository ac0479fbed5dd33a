/*
 * Tests the ignored and favourite marks on food items against a database created with each test
 * instance. Ignoring is written through the ignored DAO and read back through the repository's
 * ignoredItems flow and the per-item ignore-state stream. Favourites are written through the
 * macros DAO, with the create use case getting the item's id through create-or-fetch, and are read
 * back through the favourite stream provider. Each stream is read with first(), so every assertion
 * sees the state stored at that point.
 */
package com.talvitra.fooditems

import app.food.FoodItem
import app.food.FoodItemWithId
import app.food.ToggleState
import app.fooditem.fetch.FoodItemRepository
import app.fooditem.usecase.CreateOrFetchFoodItemUseCase
import app.fooditem.usecase.UpsertFoodItemIgnoredUseCase
import com.talvitra.database.AppDatabase
import fetch.FoodItemFavoriteStreamProvider
import fetch.FoodItemIgnoreStateStreamProvider
import fooditem.create.CreateFoodItemFavoriteUseCaseImpl
import fooditem.usecase.delete.DeleteFoodItemFavoriteUseCase
import fooditem.usecase.delete.DeleteFoodItemIgnoredUseCase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FoodItemIgnoredAndFavoriteTest {

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())
    /**
     * Oats is the item marked in each test.
     */
    private val oats = FoodItem.create("Oats", 380f, 13f, 60f, 7f)
    /**
     * Rice stays unmarked to show that a mark applies per item. In the favourite test it is also a
     * second favourite, so removing Oats must leave Rice.
     */
    private val rice = FoodItem.create("Rice", 360f, 7f, 76f, 3f)

    @After
    fun close() = database.close()

    @Test
    fun ignoringAnItemTwiceKeepsOneRowAndMarksOnlyThatItemUntilItIsUnignored() = runBlocking {
        val ignore = UpsertFoodItemIgnoredUseCase(database.foodItemIgnoredDao())

        assertTrue(ignore(oats).isSuccess)
        // A second ignore of the same item also succeeds instead of failing on a duplicate.
        assertTrue(ignore(oats).isSuccess)

        val repository = FoodItemRepository(database.foodItemDao(), database.foodItemIgnoredDao())
        // One name only, although the item was ignored twice.
        assertEquals(listOf("Oats"), repository.ignoredItems.first().map { it.name })
        val ignoreState = FoodItemIgnoreStateStreamProvider(database.foodItemIgnoredDao())
        assertEquals(ToggleState.Selected, ignoreState.getIgnoreStateStream(oats).first())
        assertEquals(ToggleState.Unselected, ignoreState.getIgnoreStateStream(rice).first())

        // Unignoring removes the item from the ignored list entirely.
        assertTrue(DeleteFoodItemIgnoredUseCase(database.foodItemIgnoredDao())(oats).isSuccess)
        assertEquals(emptyList<String>(), repository.ignoredItems.first().map { it.name })
    }

    @Test
    fun aFavouriteIsListedMarkedRefusedTwiceAndRemoved() = runBlocking {
        val createFavorite = CreateFoodItemFavoriteUseCaseImpl(
            database.foodMacrosDao(), CreateOrFetchFoodItemUseCase(database.foodItemDao()),
        )
        val favorites = FoodItemFavoriteStreamProvider(database.foodMacrosDao())
        // Before any favourite exists, the state is Unselected.
        assertEquals(ToggleState.Unselected, favorites.getFavoriteStateStream(oats).first())

        createFavorite.createFoodItemFavorite(oats)

        assertEquals(listOf("Oats"), favorites.observeFavorites().first().map { it.name })
        assertEquals(ToggleState.Selected, favorites.getFavoriteStateStream(oats).first())
        assertEquals(ToggleState.Unselected, favorites.getFavoriteStateStream(rice).first())
        // A second favourite for the same item is refused by the table.
        assertTrue(runCatching { createFavorite.createFoodItemFavorite(oats) }.isFailure)

        createFavorite.createFoodItemFavorite(rice)
        // The stored id is read back from the favourites list, because the delete use case needs
        // it.
        val oatsId = favorites.observeFavorites().first().first { it.name == "Oats" }.id
        // The delete use case takes a FoodItemWithId, so this object delegates every FoodItem
        // member to oats and adds the stored id.
        val storedOats = object : FoodItemWithId, FoodItem by oats {
            override val id: FoodItem.FoodItemId = oatsId
        }
        assertTrue(DeleteFoodItemFavoriteUseCase(database.foodMacrosDao())(storedOats).isSuccess)
        assertEquals(listOf("Rice"), favorites.observeFavorites().first().map { it.name })
    }
}
