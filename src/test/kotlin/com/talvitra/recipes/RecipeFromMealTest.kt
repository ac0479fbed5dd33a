/*
 * Builds recipes from one day's breakfast entries. The selected date is fixed to one day, Oats are
 * logged for that day and meal, and the create and preview use cases read those entries back. Each
 * test gets its own database instance, which is closed afterwards. Amounts are checked as a single
 * merged ingredient divided by the portion count.
 */
package com.talvitra.recipes

import app.food.FoodItem
import app.food.FoodItemAmount
import app.meal.entry.MellaRen
import app.mellaren.fooditem.CreateMellaRenFoodItemLocalUseCase
import app.recipe.RecipePortions
import app.recipe.create.CreateMealEntriesRecipeUseCase
import app.recipe.fetch.PreviewMealEntriesRecipeDerivedUseCase
import com.talvitra.database.AppDatabase
import com.talvitra.mealtype.MealType
import date.selection.SelectedDateProvider
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecipeFromMealTest {

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())
    private val day = LocalDate(2026, 3, 14)
    /**
     * The use cases read the entries for this provider's date, so it has to match the day eatOats
     * writes.
     */
    private val selectedDateProvider = SelectedDateProvider().apply { setSelectedDate(day) }
    private val createRecipe = CreateMealEntriesRecipeUseCase(
        database, database.recipeDao(), database.recipeFoodItemsDao(), selectedDateProvider,
    )

    @After
    fun close() = database.close()

    private fun portions(name: String, count: Float) = object : RecipePortions {
        override val name = name
        override val portionSize = count
    }

    private suspend fun eatOats(grams: Float) {
        CreateMellaRenFoodItemLocalUseCase(database.mellaRenFoodItemDao())(
            MellaRen.Dto(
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
        ).getOrThrow()
    }

    @Test
    fun recipeFromAMealSharesItsAmountsOutPerPortion() = runBlocking {
        eatOats(100f)
        eatOats(50f)

        // Both entries are Oats: 100 g + 50 g = 150 g, shared by 3 portions. The assertions expect
        // them merged into one ingredient of 50 g.
        val recipeId = createRecipe(MealType.BREAKFAST, portions("Porridge", 3f)).getOrThrow()

        val ingredients = database.recipeFoodItemsDao().recipeFoodItems(recipeId, 1f)
        assertEquals(1, ingredients.size)
        assertEquals(50f, ingredients.single().amount.amount, 0.01f)
    }

    @Test
    fun recipeUnderATakenNameHasItsIngredientsReplaced() = runBlocking {
        eatOats(100f)
        val first = createRecipe(MealType.BREAKFAST, portions("Porridge", 1f)).getOrThrow()

        // The same name with 4 portions returns the same recipe id. Its ingredient is rewritten to
        // 100 g / 4 = 25 g rather than added to the earlier amount.
        val again = createRecipe(MealType.BREAKFAST, portions("Porridge", 4f)).getOrThrow()

        assertEquals(first.value, again.value)
        assertEquals(25f, database.recipeFoodItemsDao().recipeFoodItems(again, 1f).single().amount.amount, 0.01f)
    }

    @Test
    fun previewGivesTheNutritionOfOnePortion() = runBlocking {
        eatOats(100f)

        // The timeout turns a preview that never completes into a failure instead of a hung test.
        val preview = withTimeout(10_000) {
            PreviewMealEntriesRecipeDerivedUseCase(database.recipeFoodItemsDao(), selectedDateProvider)(
                MealType.BREAKFAST, portions("Porridge", 2f),
            )
        }.getOrThrow()

        assertEquals("Porridge", preview.name)
        // 100 g over 2 portions is 50 g a portion, and 50 g at 380 kcal per 100 g gives 190 kcal.
        assertEquals(190f, preview.macrosAmountCalories.caloriesCount, 0.01f)
    }
}
