package com.talvitra.recipes

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavAction
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.Navigator
import androidx.navigation.fragment.NavHostFragment
import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.FoodItemWithId
import app.food.ServingProvider
import app.fooditem.dto.FoodItemServingDto
import app.fooditem.fetch.FetchFoodItemIdDerivedUseCase
import app.fooditem.fetch.FetchFoodItemServingIdUseCase
import app.meal.entry.MellaRen
import app.mellaren.fooditem.CreateMellaRenFoodItemLocalUseCase
import app.navigation.screens.NavControllerProvider
import app.recipe.id.IdDto
import app.recipes.navigation.ScreensNavigator
import com.talvitra.R
import com.talvitra.database.AppDatabase
import com.talvitra.mealtype.MealType
import fooditem.dto.FoodItemDto
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * An ingredient picked from the list opens serving selection when a serving is stored for it,
 * amount selection when it was logged before, and amount entry otherwise.
 */
@RunWith(RobolectricTestRunner::class)
class IngredientNavigationTest {

    /** Destinations that only record that they were reached. */
    @Navigator.Name("screen")
    private class ScreenNavigator : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(this)
    }

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())
    private val oats = FoodItemDto("Oats", 380f, 13f, 60f, 7f)
    private lateinit var navController: NavController
    private lateinit var navigator: ScreensNavigator

    @Before
    fun startList() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = R.id.navHostFragment })
        activity.supportFragmentManager.beginTransaction().add(R.id.navHostFragment, NavHostFragment()).commitNow()
        val provider = NavControllerProvider(activity.supportFragmentManager)
        navController = provider.navController
        val screens = ScreenNavigator().also(navController.navigatorProvider::addNavigator)
        navController.graph = NavGraph(navController.navigatorProvider.getNavigator(NavGraphNavigator::class.java)).apply {
            addDestination(screens.createDestination().apply {
                id = LIST
                putAction(R.id.action_to_specify_ingredient_id_serving, NavAction(SERVING))
                putAction(R.id.action_to_specify_ingredient_amount, NavAction(AMOUNT))
                putAction(R.id.action_to_provide_ingredient_id_amount, NavAction(PROVIDE))
            })
            listOf(SERVING, AMOUNT, PROVIDE).forEach { screen -> addDestination(screens.createDestination().apply { id = screen }) }
            setStartDestination(LIST)
        }
        navigator = ScreensNavigator(
            FetchFoodItemServingIdUseCase(database.foodItemServingDao()),
            FetchFoodItemIdDerivedUseCase(database.foodItemDerivedDao()),
            provider,
        )
    }

    @After
    fun close() = database.close()

    private suspend fun storedOats(): FoodItemWithId {
        val id = FoodItemDto.IdDto(database.foodItemDao().insert(oats))
        return object : FoodItemWithId, FoodItem by oats {
            override val id: FoodItem.FoodItemId = id
        }
    }

    private suspend fun pick(foodItem: FoodItemWithId): Int? {
        navigator.toSpecifyOrProvideIngredientAmount(IdDto(7L), foodItem)
        return navController.currentDestination?.id
    }

    @Test
    fun storedServingOpensServingSelection() = runBlocking {
        val foodItem = storedOats()
        database.foodItemServingDao().insertServing(
            FoodItemServingDto(foodItem.id, ServingProvider.ForFoodItem(oats, FoodItem.Serving.Size(40f))),
        )

        assertEquals(SERVING, pick(foodItem))
    }

    @Test
    fun itemLoggedBeforeOpensAmountSelection() = runBlocking {
        CreateMellaRenFoodItemLocalUseCase(database.mellaRenFoodItemDao())(
            MellaRen.Dto(
                object : FoodItemAmount, FoodItem by oats {
                    override val amount: FoodItem.Amount = FoodItem.Amount.Dto(50f)
                },
                MealType.LUNCH,
                LocalDate(2026, 3, 14),
            ),
        ).getOrThrow()

        assertEquals(AMOUNT, pick(database.foodItemDao().getFoodItemIdByName("Oats")))
    }

    @Test
    fun itemWithNeitherOpensAmountEntry() = runBlocking {
        assertEquals(PROVIDE, pick(storedOats()))
    }

    private companion object {
        const val LIST = 1
        const val SERVING = 2
        const val AMOUNT = 3
        const val PROVIDE = 4
    }
}
