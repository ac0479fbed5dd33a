/*
 * Checks how food item servings are stored in the app's database under Robolectric. A serving is
 * created through the create use cases and read back with values scaled to its size. The tests
 * also convert a serving to and from ounces, delete one, and store one as a favorite. JUnit makes
 * a new instance for each test, so each test gets its own database, closed afterwards. All serving
 * creation goes through the shared create-or-fetch use case.
 */
package com.talvitra.fooditems

import app.food.FoodItem
import app.food.MealFoodItem
import app.fooditem.fetch.FetchFoodItemIdServingDerivedOuncesUseCase
import app.fooditem.fetch.FetchFoodItemIdServingDerivedUseCase
import app.fooditem.fetch.FetchFoodItemServingIdUseCase
import app.fooditem.usecase.CreateOrFetchFoodItemUseCase
import app.fooditem.usecase.ServingSizeAdjuster
import app.fooditem.usecase.ServingSizeRecalculator
import com.talvitra.database.AppDatabase
import food.data.FoodItemServingDao_Impl
import food.data.FoodMacrosDaoImpl
import fooditem.create.CreateFavoriteServingUseCaseImpl
import fooditem.create.CreateFoodItemFavoriteUseCaseImpl
import fooditem.create.CreateFoodItemServingOuncesUseCase
import fooditem.create.CreateFoodItemServingUseCaseImpl
import fooditem.dto.FoodItemIdDto
import fooditem.usecase.delete.DeleteFoodItemServingUseCase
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
class FoodItemServingTest {

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())
    private val servingDao = FoodItemServingDao_Impl(database)
    private val derivedDao = FoodMacrosDaoImpl(database)
    private val createOrFetch = CreateOrFetchFoodItemUseCase(database.foodItemDao())
    private val createServing = CreateFoodItemServingUseCaseImpl(servingDao, createOrFetch)
    private val fetchServingDerived = FetchFoodItemIdServingDerivedUseCase(derivedDao)
    /**
     * The amounts are given in the order calories, protein, carbohydrates, fats, as in
     * FoodItem.create's named arguments, and the test values treat them as amounts per 100 g.
     */
    private val muesli = FoodItem.create("Muesli", 250f, 10f, 40f, 5f)

    private fun serving(size: Float): MealFoodItem =
        MealFoodItem.create(muesli, FoodItem.ServingSize.create(size))

    @After
    fun close() = database.close()

    @Test
    fun servingInGramsIsStoredAndReadBackWithValuesScaledToIt() = runBlocking {
        // Creating the serving stores the item too, through createOrFetch, and returns the
        // serving's id.
        val id = createServing(serving(40f)).getOrThrow()

        val derived = fetchServingDerived(id).getOrThrow()

        assertEquals(40f, derived.serving.servingSize, 0.001f)
        // A 40 g serving is 0.4 of 100 g: 250 × 0.4 = 100 kcal and 40 × 0.4 = 16 g of
        // carbohydrates.
        assertEquals(100f, derived.macrosAmountCalories.caloriesCount, 0.001f)
        assertEquals(16f, derived.macrosAmountCalories.carbohydratesCount, 0.001f)
        // Looking the serving up by its item gives the same id the create returned.
        assertEquals(id.value, FetchFoodItemServingIdUseCase(servingDao)(muesli).getOrThrow().value)
    }

    @Test
    fun servingInOuncesIsStoredInGramsAndReadBackInOunces() = runBlocking {
        val createOunces = CreateFoodItemServingOuncesUseCase(createServing, ServingSizeRecalculator())

        val id = createOunces(serving(2f)).getOrThrow()

        // 2 oz are stored in grams, 2 × 28.3495 ≈ 56.699 g, and the tolerance of 0.01 allows for
        // rounding.
        assertEquals(56.699f, fetchServingDerived(id).getOrThrow().serving.servingSize, 0.01f)
        val inOunces = FetchFoodItemIdServingDerivedOuncesUseCase(fetchServingDerived, ServingSizeAdjuster())
        // Reading through the adjuster converts the stored grams back into the 2 oz entered.
        assertEquals(2f, inOunces(id).getOrThrow().serving.servingSize, 0.001f)
    }

    @Test
    fun deletedServingLeavesTheItemWithoutOne() = runBlocking {
        val id = createServing(serving(40f)).getOrThrow()

        DeleteFoodItemServingUseCase(servingDao)(FoodItemIdDto(muesli, id)).getOrThrow()

        // After the delete, neither the serving's id nor its item finds a serving.
        assertTrue(fetchServingDerived(id).isFailure)
        assertTrue(FetchFoodItemServingIdUseCase(servingDao)(muesli).isFailure)
    }

    @Test
    fun favoriteServingStoresTheServingAndTheFavorite() = runBlocking {
        val createFavorite = CreateFoodItemFavoriteUseCaseImpl(database.foodMacrosDao(), createOrFetch)

        val id = CreateFavoriteServingUseCaseImpl(createServing, createFavorite)(serving(30f)).getOrThrow()

        // The favorite is listed under the serving's id and is the only favorite stored.
        assertEquals(listOf(id.value), database.foodMacrosDao().observeFavorites().first().map { it.id.value })
        assertEquals(30f, fetchServingDerived(id).getOrThrow().serving.servingSize, 0.001f)
    }
}
