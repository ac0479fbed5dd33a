/*
 * Runs the whole add flow in one Robolectric MainActivity. A food item is inserted straight into
 * the database, the toolbar's Add action opens the search, the query finds that one stored item,
 * its row opens the amount screen, and saving returns to the dashboard. The stub server is created
 * with the test instance, and its URL is set in init before the activity exists. close stops the
 * server and clears the URL after each test. The final checks assert which meal the entry went to
 * and that the dashboard was not pushed a second time.
 */
package com.talvitra.hadd

import com.talvitra.await
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.food.FoodItem
import app.networking.OpenFoodFactsUrl
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.mealtype.MealType
import fooditem.dto.FoodItemDto
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.openfoodfacts.OpenFoodFactsServer

/**
 * Adding a meal entry the way a user does: the dashboard's Add opens the food search, the stored
 * item picked there opens the amount step, and the amount saved there shows in the diary's
 * breakfast (the selected meal) with its calories.
 */
@RunWith(RobolectricTestRunner::class)
class AddMealEntryTest {

    /** The search asks Open Food Facts too: a local stand-in that knows no product. */
    private val server = OpenFoodFactsServer()

    /**
     * Set here, before any activity is built, so the search's requests go to the stub server.
     */
    init {
        OpenFoodFactsUrl.setBaseUrl(server.apiBaseUrl)
    }

    @After
    fun close() {
        server.close()
        // Clearing the base URL keeps the stub's address from carrying over into later tests.
        OpenFoodFactsUrl.setBaseUrl(null)
    }

    @Test
    fun anAmountOfAPickedFoodItemIsAddedToTheSelectedMealAndShownInTheDiary() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val component = activity.activityComponent
            runBlocking {
                component.appDatabase().foodItemDao()
                    .insertFoodItem(FoodItemDto(FoodItem.create("Oats", calories = 380f, protein = 13f, carbs = 60f, fats = 7f)))
            }
            // Breakfast is the selected meal when nothing has chosen another, which is why the
            // entry is expected there.
            assertEquals(MealType.BREAKFAST, component.mealTypeViewModel().mealType)

            activity.findViewById<Toolbar>(R.id.fragment_dashboard_toolbar).menu.performIdentifierAction(R.id.dashboard_menu_add, 0)
            await { navController(activity).currentDestination?.id == R.id.searchFoodItemFragment }

            val query = activity.findViewById<TextView>(R.id.queryEditText)
            query.text = "Oats"
            // The query is submitted through the Done editor action.
            query.onEditorAction(EditorInfo.IME_ACTION_DONE)
            val results = activity.findViewById<RecyclerView>(R.id.foodItemsRecyclerView)
            // Only the stored Oats matches, and the stub knows no product, so exactly one row is
            // listed.
            await { results.childCount == 1 }
            val row = results.getChildAt(0)
            assertEquals("Oats", row.findViewById<TextView>(R.id.foodItemNameTextView).text.toString())
            row.performClick()

            await { navController(activity).currentDestination?.id == R.id.provideFoodItemAmountFragment }
            await { activity.findViewById<TextView>(R.id.name)?.text?.toString() == "Oats" }
            activity.findViewById<EditText>(R.id.amount_edit_text).setText("50")
            val save = activity.findViewById<Button>(R.id.save)
            // 50 g at 380 kcal per 100 g gives 380 × 50 / 100 = 190 kcal, shown on the save
            // button.
            await { save.text.toString() == "190 kcal" }
            save.performClick()

            await { navController(activity).currentDestination?.id == R.id.dashboardFragment }
            // The dashboard's panels can be missing right after it becomes current, so the panel
            // is awaited before use.
            await { activity.findViewById<View>(R.id.fragment_dashboard_breakfast_panel) != null }
            val breakfast = activity.findViewById<View>(R.id.fragment_dashboard_breakfast_panel)
            await { breakfast.findViewById<TextView>(R.id.meal_entries_calories)?.text?.toString() == "190 kcal" }
            await { breakfast.findViewById<RecyclerView>(R.id.meal_entries_list)?.adapter?.itemCount == 1 }
            val lunch = activity.findViewById<View>(R.id.fragment_dashboard_lunch_panel)
            // Lunch stays empty, so the entry went only to the selected meal.
            assertEquals(0, lunch.findViewById<RecyclerView>(R.id.meal_entries_list).adapter?.itemCount)
            // Saving must return to the existing dashboard, which leaves exactly one dashboard
            // entry in the back stack.
            assertEquals(1, navController(activity).currentBackStack.value.count { it.destination.id == R.id.dashboardFragment })
        }
    }

    private fun navController(activity: MainActivity): NavController =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

}
