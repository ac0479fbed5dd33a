/*
 * Adds Oats to recipes through the ingredient use case and changes an ingredient's amount through
 * the update use case. Both run on a fresh database, with a converter backed by the unit system
 * setting. Recipes come from the create use case. ingredients() reads a recipe's rows back from
 * the link DAO after each step to check the stored result.
 */
package com.talvitra.recipes

import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.FoodItemIdAmount
import app.fooditem.fetch.FoodItemAmountUnitConverter
import app.recipe.Recipe
import app.recipe.create.CreateRecipeIngredientUseCase
import app.recipe.create.CreateRecipeUseCase
import app.recipe.db.RecipeEntity
import app.recipe.update.UpdateRecipeIngredientAmountUseCase
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UnitSystemSetting
import com.talvitra.database.AppDatabase
import fooditem.dto.FoodItemDto
import kotlinx.coroutines.runBlocking
import logging.Logger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unitsystem.FetchUnitSystemStateUseCase

@RunWith(RobolectricTestRunner::class)
class RecipeIngredientTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    private val converter = FoodItemAmountUnitConverter(
        FetchUnitSystemStateUseCase(UnitSystemSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))),
    )
    private val addIngredient = CreateRecipeIngredientUseCase(
        converter, database, database.foodItemDao(), database.recipeFoodItemsDao(), Logger(),
    )

    @After
    fun close() = database.close()

    /**
     * Oats' nutrition with a given amount and no id. The last assertion of the first test shows
     * the add use case finds or stores the food item itself.
     */
    private fun oats(grams: Float) = object : FoodItemAmount, FoodItem by FoodItemDto("Oats", 380f, 13f, 60f, 7f) {
        override val amount: FoodItem.Amount = FoodItem.Amount.Dto(grams)
    }

    private suspend fun recipe(name: String) = CreateRecipeUseCase(database.recipeDao())(RecipeEntity(name)).getOrThrow()

    private suspend fun ingredients(recipeId: Recipe.RecipeId) = database.recipeFoodItemsDao().recipeFoodItems(recipeId, 1f)

    @Test
    fun addingAFoodItemAgainAddsToItsAmountAndReusesTheStoredItem() = runBlocking {
        val porridge = recipe("Porridge")
        val muesli = recipe("Muesli")

        // Each add returns a Result, and the test checks for success instead of unwrapping it.
        assertTrue(addIngredient(porridge, oats(100f)).isSuccess)
        assertTrue(addIngredient(porridge, oats(50f)).isSuccess)
        assertTrue(addIngredient(muesli, oats(30f)).isSuccess)

        // 100 g + 50 g added to the same recipe merge into one 150 g row, while Muesli keeps its
        // own 30 g.
        assertEquals(150f, ingredients(porridge).single().amount.amount, 0.01f)
        assertEquals(30f, ingredients(muesli).single().amount.amount, 0.01f)
        // Both recipes point at the same food item id. So the second and third adds found the
        // stored Oats instead of inserting another row.
        assertEquals(ingredients(porridge).single().id.value, ingredients(muesli).single().id.value)
    }

    @Test
    fun changingAnIngredientsAmountReplacesIt() = runBlocking {
        val porridge = recipe("Porridge")
        addIngredient(porridge, oats(100f)).getOrThrow()
        val stored: FoodItemIdAmount = ingredients(porridge).single()
        // Keeps the stored id and name by delegation and swaps only the amount, from 100 g to 80
        // g.
        val changed = object : FoodItemIdAmount by stored {
            override val amount: FoodItem.Amount = FoodItem.Amount.Dto(80f)
        }

        assertTrue(UpdateRecipeIngredientAmountUseCase(converter, database.recipeFoodItemsDao())(porridge, changed).isSuccess)

        // There is still one row, now 80 g, so the update replaced the amount rather than adding
        // to it.
        assertEquals(80f, ingredients(porridge).single().amount.amount, 0.01f)
    }
}
