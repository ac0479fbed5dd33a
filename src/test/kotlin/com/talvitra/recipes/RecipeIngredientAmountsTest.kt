/*
 * Reads a recipe's ingredient amounts through the use case and the provider that turn stored
 * amounts into display text. Both share the converter, the formatter and the unit label provider,
 * and those follow the unit system setting kept in DataStore. porridge() stores a recipe with 42.5
 * g of Oats and 200 g of Milk. The expected texts and labels come from the same formatter and
 * label provider, so the tests hold under whichever unit system is active.
 */
package com.talvitra.recipes

import app.food.FoodItem
import app.food.FoodItemAmountFormatter
import app.food.FoodItemAmountUnitLabelProvider
import app.fooditem.fetch.FoodItemAmountUnitConverter
import app.recipe.create.CreateRecipeUseCase
import app.recipe.db.RecipeEntity
import app.recipe.db.RecipeFoodItemEntity
import app.recipe.fetch.FetchRecipeFoodItemIdDerivedUseCase
import app.recipe.fetch.RecipeFoodItemIdAmountProvider
import app.recipe.id.IdDto
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UnitSystemSetting
import com.talvitra.database.AppDatabase
import fooditem.dto.FoodItemDto
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unitsystem.FetchUnitSystemStateUseCase

@RunWith(RobolectricTestRunner::class)
class RecipeIngredientAmountsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    /**
     * Unit system state comes from the app's settings DataStore. The converter and the labels both
     * take this one instance, so amounts and their unit labels agree.
     */
    private val unitSystem = FetchUnitSystemStateUseCase(
        UnitSystemSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context)))),
    )
    private val converter = FoodItemAmountUnitConverter(unitSystem)
    private val formatter = FoodItemAmountFormatter()
    private val labels = FoodItemAmountUnitLabelProvider(context, unitSystem)

    @After
    fun close() = database.close()

    private suspend fun porridge(): Pair<IdDto, FoodItemDto.IdDto> {
        // The recipe id comes from the create use case, while the food items and their links go
        // straight through the DAOs.
        val recipeId = CreateRecipeUseCase(database.recipeDao())(RecipeEntity("Porridge")).getOrThrow()
        val oats = FoodItemDto.IdDto(database.foodItemDao().insert(FoodItemDto("Oats", 380f, 13f, 60f, 7f)))
        val milk = FoodItemDto.IdDto(database.foodItemDao().insert(FoodItemDto("Milk", 64f, 3.3f, 4.8f, 3.6f)))
        // 42.5 g has a fractional part, so its text shows how the formatter renders decimals. The
        // 200 g of Milk is a whole number.
        database.recipeFoodItemsDao().insert(RecipeFoodItemEntity(recipeId, oats, FoodItem.Amount.Dto(42.5f)))
        database.recipeFoodItemsDao().insert(RecipeFoodItemEntity(recipeId, milk, FoodItem.Amount.Dto(200f)))
        return IdDto(recipeId) to oats
    }

    @Test
    fun ingredientAmountIsShownAsTextWithItsUnit() = runBlocking {
        val (recipeId, oats) = porridge()
        val fetch = FetchRecipeFoodItemIdDerivedUseCase(converter, formatter, labels, database.recipeFoodItemsDao())

        val amount = withTimeout(10_000) { fetch(recipeId, oats) }.getOrThrow()
        // Id 404 matches no ingredient of the recipe. It comes back as a failed Result rather than
        // a thrown exception, which the last assertion checks.
        val missing = withTimeout(10_000) { fetch(recipeId, FoodItemDto.IdDto(404L)) }

        assertEquals(42.5f, amount.amount.amount, 0.01f)
        assertEquals(formatter.format(FoodItem.Amount.Dto(42.5f)), amount.amountText)
        assertEquals(labels.provide().unitLabel, amount.amountUnitLabel.unitLabel)
        assertTrue(missing.exceptionOrNull() is NoSuchElementException)
    }

    @Test
    fun ingredientListShowsEveryIngredientByName() = runBlocking {
        val (recipeId, _) = porridge()
        val provider = RecipeFoodItemIdAmountProvider(converter, formatter, labels, database.recipeFoodItemsDao())

        // first() takes the stream's first emission, and the timeout fails the test if none
        // arrives.
        val ingredients = withTimeout(10_000) { provider.getFoodItemIdAmountStream(recipeId).first() }

        // Oats were linked first yet Milk comes first, so the list is not in insert order.
        assertEquals(listOf("Milk", "Oats"), ingredients.map { it.name })
        // The whole 200 g is shown as 200, with no decimals.
        assertEquals(listOf("200", formatter.format(FoodItem.Amount.Dto(42.5f))), ingredients.map { it.amountText })
    }
}
