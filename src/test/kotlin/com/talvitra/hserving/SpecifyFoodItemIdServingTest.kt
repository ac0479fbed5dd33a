/*
 * Runs the whole app under Robolectric to check that a food item stored with a serving size, found
 * through the dashboard's search, opens its serving step and is logged by servings. The test
 * stores the item through the activity's component before any screen is used. It then drives the
 * toolbar, the query field and the step's buttons. Before each next action it waits with await on
 * the navigation controller's current destination or on a view's text. The Open Food Facts base
 * URL points at this test's server while the test runs and is reset afterwards.
 */
package com.talvitra.hserving

import com.talvitra.await
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.food.FoodItem
import app.food.MealFoodItem
import app.networking.OpenFoodFactsUrl
import com.talvitra.MainActivity
import com.talvitra.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.openfoodfacts.OpenFoodFactsServer

/**
 * A stored food item with a stored serving, picked in the food search, opens the serving step:
 * the item shows with its serving, two servings are stepped and added, and the diary's breakfast
 * (the selected meal) shows the entry with the calories of two servings.
 */
@RunWith(RobolectricTestRunner::class)
class SpecifyFoodItemIdServingTest {

    /** The search asks Open Food Facts too: a local stand-in that knows no product. */
    private val server = OpenFoodFactsServer()

    /**
     * Set in the initializer so the base URL is in place before the activity is built and the
     * search can run; JUnit makes a fresh instance, and so a fresh server, for each test method.
     */
    init {
        OpenFoodFactsUrl.setBaseUrl(server.apiBaseUrl)
    }

    /**
     * Runs after each test: the server is shut and the global base URL cleared, so the setting
     * does not carry this closed server into later tests.
     */
    @After
    fun close() {
        server.close()
        OpenFoodFactsUrl.setBaseUrl(null)
    }

    @Test
    fun twoServingsOfAPickedFoodItemAreAddedToTheSelectedMeal() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val component = activity.activityComponent
            // Muesli, 250 kcal per 100 g, with a stored serving of 40 g (100 kcal).
            runBlocking {
                // Stores the item and its 40 g serving before the dashboard is used; getOrThrow
                // turns a failed store into a test failure instead of an empty search.
                component.createFoodItemServingUseCase()(
                    MealFoodItem.create(FoodItem.create("Muesli", 250f, 10f, 40f, 5f), FoodItem.ServingSize.create(40f))
                ).getOrThrow()
            }

            activity.findViewById<Toolbar>(R.id.fragment_dashboard_toolbar).menu.performIdentifierAction(R.id.dashboard_menu_add, 0)
            // The menu action only starts navigation, so the search field is looked up only once
            // the search destination is current.
            await { navController(activity).currentDestination?.id == R.id.searchFoodItemFragment }
            val query = activity.findViewById<TextView>(R.id.queryEditText)
            query.text = "Muesli"
            // Sending IME_ACTION_DONE on the field submits the query, as a keyboard's done key
            // would.
            query.onEditorAction(EditorInfo.IME_ACTION_DONE)
            val results = activity.findViewById<RecyclerView>(R.id.foodItemsRecyclerView)
            // Waits for exactly one row, the stored Muesli, before clicking it.
            await { results.childCount == 1 }
            results.getChildAt(0).performClick()

            await { navController(activity).currentDestination?.id == R.id.specifyFoodItemIdServingFragment }
            await { activity.findViewById<TextView>(R.id.foodNameText)?.text?.toString() == "Muesli" }
            // Both values come from the stored serving: 40 g, and 250 kcal per 100 g × 40 g / 100
            // = 100 kcal.
            assertEquals("Serving: 40 g", activity.findViewById<TextView>(R.id.foodCaloriesText).text.toString())
            assertEquals("100 kcal", activity.findViewById<TextView>(R.id.foodCarbsText).text.toString())
            val servings = activity.findViewById<TextView>(R.id.servingsText)
            // The count starts at one serving; one press of the increase button must raise it to
            // 2.0.
            assertEquals("1.0 servings", servings.text.toString())
            activity.findViewById<View>(R.id.increaseButton).performClick()
            assertEquals("2.0 servings", servings.text.toString())
            activity.findViewById<View>(R.id.foodAddToLogButton).performClick()

            // Adding returns to the dashboard, where the new entry lands in the breakfast panel.
            await { navController(activity).currentDestination?.id == R.id.dashboardFragment }
            await { activity.findViewById<View>(R.id.fragment_dashboard_breakfast_panel) != null }
            val breakfast = activity.findViewById<View>(R.id.fragment_dashboard_breakfast_panel)
            // Two servings of 100 kcal each give 200 kcal. Both the total and the single list row
            // are awaited rather than asserted once.
            await { breakfast.findViewById<TextView>(R.id.meal_entries_calories)?.text?.toString() == "200 kcal" }
            await { breakfast.findViewById<RecyclerView>(R.id.meal_entries_list)?.adapter?.itemCount == 1 }
        }
    }

    /**
     * Resolves the controller through the NavHostFragment found by its container id; each await
     * re-reads its current destination.
     */
    private fun navController(activity: MainActivity): NavController =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

}
