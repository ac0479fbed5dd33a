/*
 * Runs the main activity through three food screens reached from the dashboard. The name search is
 * expected to merge stored items with products from an Open Food Facts test server. Two
 * radio-button screens write the user's pick to a holder and a store taken from the activity's
 * component. Each test instance creates its own server with one product and points the app's base
 * URL at it while being constructed; the server is closed and the URL cleared after the test.
 */
package com.talvitra.ffood

import com.talvitra.await
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.food.FoodItem
import app.macros.MacrosSelection
import app.networking.OpenFoodFactsUrl
import com.talvitra.MainActivity
import com.talvitra.R
import fooditem.dto.FoodItemDto
import kotlinx.coroutines.runBlocking
import macros.MacrosCaloriesSelection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.openfoodfacts.OpenFoodFactsServer

/**
 * The food screens reached from the dashboard: the name search the dashboard's add opens, and the
 * macros and macros/calories selections.
 */
@RunWith(RobolectricTestRunner::class)
class FoodScreensTest {

    /**
     * A fresh server for each test instance; its single product is the result the search should
     * bring from the network.
     */
    private val server = OpenFoodFactsServer().apply {
        addProduct(OpenFoodFactsServer.Product("3017620422003", "Brown Rice Crackers", "30 g",
            energyKcal100g = 390f, proteins100g = 8f, carbohydrates100g = 80f, fat100g = 3f))
    }

    init {
        // Runs in the constructor, so the URL is set before the activity starts and can send
        // requests.
        OpenFoodFactsUrl.setBaseUrl(server.apiBaseUrl)
    }

    @After
    fun close() {
        server.close()
        // Clearing the shared URL keeps later tests from reaching the closed server.
        OpenFoodFactsUrl.setBaseUrl(null)
    }

    @Test
    fun theDashboardsAddOpensTheSearchWhichFindsStoredAndOpenFoodFactsItemsByName() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val component = activity.activityComponent
            runBlocking {
                // A stored item whose name also matches the query, so the result list holds one
                // local hit and one remote hit.
                component.appDatabase().foodItemDao().insertFoodItem(FoodItemDto(FoodItem.create("Brown rice", 360f, 7f, 76f, 3f)))
            }

            activity.findViewById<Toolbar>(R.id.fragment_dashboard_toolbar).menu.performIdentifierAction(R.id.dashboard_menu_add, 0)
            // Runs the navigation posted by the menu action before the destination is checked.
            idle()
            assertEquals(R.id.searchFoodItemFragment, navController(activity).currentDestination?.id)

            val query = activity.findViewById<TextView>(R.id.queryEditText)
            // The query is typed in lower case while both expected names are capitalised, so
            // matching must ignore case.
            query.text = "brown ri"
            // The done action submits the query; setting the text is not relied on to start a
            // search.
            query.onEditorAction(EditorInfo.IME_ACTION_DONE)

            val results = activity.findViewById<RecyclerView>(R.id.foodItemsRecyclerView)
            await { results.childCount == 2 }
            val names = (0 until results.childCount).map {
                results.getChildAt(it).findViewById<TextView>(R.id.foodItemNameTextView).text.toString()
            }
            // The stored item is expected first, then the server's product.
            assertEquals(listOf("Brown rice", "Brown Rice Crackers"), names)
        }
    }

    @Test
    fun theMacrosSelectionShowsTheHeldSelectionAndStoresThePick() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val holder = activity.activityComponent.macrosSelectionHolder()

            navController(activity).navigate(R.id.macrosSelectionFragment)
            idle()
            // Whatever selection the holder already holds must show as checked once the screen
            // binds.
            await { activity.findViewById<RadioButton>(selectionButton(holder.selection.value)).isChecked }

            activity.findViewById<View>(R.id.macros_selection_fats).performClick()
            // The click writes straight to the holder, so the value is read here without waiting.
            assertEquals(MacrosSelection.FATS, holder.selection.value)
            assertTrue(activity.findViewById<RadioButton>(R.id.macros_selection_fats).isChecked)
        }
    }

    @Test
    fun theMacrosCaloriesSelectionShowsCaloriesFirstAndStoresThePick() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val store = activity.activityComponent.macrosCaloriesSelectionStore()

            navController(activity).navigate(R.id.macrosCaloriesSelectionFragment)
            idle()
            // Calories is expected to be checked when the screen opens, before any pick is made.
            await { activity.findViewById<RadioButton>(R.id.macros_calories_selection_calories).isChecked }

            activity.findViewById<View>(R.id.macros_calories_selection_macros).performClick()
            // The pick is read back from the store's current value.
            assertEquals(MacrosCaloriesSelection.MACROS, store.getSelection().value)
            assertTrue(activity.findViewById<RadioButton>(R.id.macros_calories_selection_macros).isChecked)
        }
    }

    /**
     * Maps each selection to its radio button; because the when is exhaustive, a new selection
     * value will not compile until it is mapped.
     */
    private fun selectionButton(selection: MacrosSelection) = when (selection) {
        MacrosSelection.PROTEIN -> R.id.macros_selection_protein
        MacrosSelection.CARBOHYDRATES -> R.id.macros_selection_carbohydrates
        MacrosSelection.FATS -> R.id.macros_selection_fats
    }

    private fun navController(activity: MainActivity): NavController =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    /**
     * Runs every task due on the main looper without advancing its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

}
