/*
 * Exercises the recipe use cases and DAOs directly, on a database instance closed after each test.
 * The tests cover creating by name, listing, deleting, reading a recipe with its nutrition, and
 * storing a shared recipe with its food items. recipeWithOats creates a recipe through the use
 * case and links a newly inserted Oats food item to it with the given grams. The reads then go
 * through the derived fetch use case or the link DAO.
 */
package com.talvitra.recipes

import app.availability.Availability
import app.food.FoodItem
import app.food.FoodItemAmount
import app.fooditem.usecase.CreateOrFetchFoodItemUseCase
import app.recipe.Recipe
import app.recipe.RecipeFoodItem
import app.recipe.create.CreateRecipeFoodItemsUseCase
import app.recipe.create.CreateRecipeUseCase
import app.recipe.db.RecipeEntity
import app.recipe.db.RecipeFoodItemEntity
import app.recipe.fetch.FetchRecipeIdDerivedUseCase
import app.recipe.fetch.RecipeListProvider
import app.recipe.id.IdDto
import app.recipe.update.UpdateRecipeUseCase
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

@RunWith(RobolectricTestRunner::class)
class RecipeUseCasesTest {

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())
    private val recipeDao = database.recipeDao()
    private val recipeFoodItemsDao = database.recipeFoodItemsDao()

    @After
    fun close() = database.close()

    private suspend fun recipeWithOats(name: String, grams: Float): Recipe.RecipeId {
        // Creating returns the recipe id, even when the name is already taken, as the first test
        // shows.
        val recipeId = CreateRecipeUseCase(recipeDao)(RecipeEntity(name)).getOrThrow()
        // Inserts a new Oats row on every call, with no lookup by name.
        val oatsId = database.foodItemDao().insert(FoodItemDto("Oats", 380f, 13f, 60f, 7f))
        recipeFoodItemsDao.insert(RecipeFoodItemEntity(recipeId, FoodItemDto.IdDto(oatsId), FoodItem.Amount.Dto(grams)))
        return recipeId
    }

    @Test
    fun creatingARecipeUnderATakenNameGivesTheStoredRecipe() = runBlocking {
        val first = CreateRecipeUseCase(recipeDao)(RecipeEntity("Porridge")).getOrThrow()
        // A taken name gives back the stored recipe's id rather than making a second recipe.
        val again = CreateRecipeUseCase(recipeDao)(RecipeEntity("Porridge")).getOrThrow()
        val other = CreateRecipeUseCase(recipeDao)(RecipeEntity("Pancakes")).getOrThrow()

        assertEquals(first.value, again.value)
        assertTrue(other.value != first.value)
    }

    @Test
    fun deletingTheOnlyRecipeEmptiesTheListAndItsIngredients() = runBlocking {
        val recipes = RecipeListProvider(recipeDao).recipes
        // With no recipes the list reports Unavailable, and one stored recipe makes it Available.
        // Each first() reads the flow's state at that moment.
        assertEquals(Availability.Unavailable, withTimeout(10_000) { recipes.first() })
        val recipeId = recipeWithOats("Porridge", 50f)
        assertEquals(Availability.Available, withTimeout(10_000) { recipes.first() })

        // The update use case, given only the id, removes the recipe, and the assertions below
        // rely on that removal.
        val deleted = UpdateRecipeUseCase(recipeDao)(IdDto(recipeId))

        assertTrue(deleted.isSuccess)
        assertEquals(Availability.Unavailable, withTimeout(10_000) { recipes.first() })
        // The recipe's links are gone too, so reading its ingredients gives an empty list.
        val ingredients = recipeFoodItemsDao.recipeFoodItems(recipeId, 1f)
        assertTrue(ingredients.isEmpty())
    }

    @Test
    fun recipeIsReadWithTheNutritionOfItsIngredients() = runBlocking {
        val recipeId = recipeWithOats("Porridge", 50f)

        // 50 g of Oats gives 380 × 50 / 100 = 190 kcal and 13 × 50 / 100 = 6.5 g protein.
        val recipe = withTimeout(10_000) { FetchRecipeIdDerivedUseCase(recipeFoodItemsDao)(IdDto(recipeId)) }.value

        assertEquals("Porridge", recipe.name)
        assertEquals(1L, recipe.ingredientsCount.count)
        assertEquals(190f, recipe.macrosAmountCalories.caloriesCount, 0.01f)
        assertEquals(6.5f, recipe.macrosAmountCalories.proteinCount, 0.01f)
    }

    @Test(expected = NoSuchElementException::class)
    fun readingAnUnknownRecipeFails(): Unit = runBlocking {
        // This fetch throws NoSuchElementException for an id with no recipe, and the test's
        // annotation expects exactly that.
        withTimeout(10_000) { FetchRecipeIdDerivedUseCase(recipeFoodItemsDao)(IdDto(404L)) }
    }

    @Test
    fun sharedRecipeIsStoredWithItsFoodItemsReusingAStoredOne() = runBlocking {
        // An Oats food item already exists before the shared recipe arrives, so storing it should
        // reuse that id.
        val storedOatsId = database.foodItemDao().insert(FoodItemDto("Oats", 380f, 13f, 60f, 7f))
        fun item(name: String, grams: Float) = object : FoodItemAmount, FoodItem by FoodItemDto(name, 380f, 13f, 60f, 7f) {
            override val amount: FoodItem.Amount = FoodItem.Amount.Dto(grams)
        }
        val shared = object : RecipeFoodItem {
            override val name = "Porridge"
            // Milk here has the same nutrition values as Oats; only its name and amount differ.
            override val foodItems = listOf(item("Oats", 40f), item("Milk", 200f))
        }
        val create = CreateRecipeFoodItemsUseCase(
            recipeFoodItemsDao, CreateRecipeUseCase(recipeDao), CreateOrFetchFoodItemUseCase(database.foodItemDao()),
        )

        assertTrue(create(shared).isSuccess)

        // Upserting a name that is already taken returns the stored recipe's id, so this serves as
        // a lookup.
        val recipeId = recipeDao.upsert(RecipeEntity("Porridge"))
        val ingredients = recipeFoodItemsDao.recipeFoodItems(recipeId, 1f)
        // Rows come back as Milk then Oats, so Oats is the last row in the checks below.
        assertEquals(listOf("Milk", "Oats"), ingredients.map { it.name })
        assertEquals(storedOatsId, ingredients.last().id.value)
        // The reused Oats row carries the shared recipe's 40 g.
        assertEquals(40f, ingredients.last().amount.amount, 0.01f)
    }
}
