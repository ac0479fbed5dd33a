/*
 * Exercises food-item flows end to end in a Robolectric main activity. searching runs a suspend
 * seed, opens the food search from the dashboard toolbar's Add item, submits a query and hands the
 * activity to the test's steps. Because the search also queries Open Food Facts, the base URL
 * points at a local stub server for the class's lifetime, so only seeded items are found. Helpers
 * read the nav destination, view texts and stored rows. Every step waits with await because
 * screens and storage update asynchronously.
 */
package com.talvitra.hfood

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.food.FoodItem
import app.food.MealFoodItem
import app.networking.OpenFoodFactsUrl
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.TalvitraApplication
import com.talvitra.await
import fetch.FoodItemFavoriteStreamProvider
import fooditem.dto.FoodItemDto
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.flow.first
import unitsystem.UnitSystem
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.openfoodfacts.OpenFoodFactsServer

/**
 * The food item jobs as a user does them from the diary's Add (the food search): creating an item
 * by hand, giving and changing servings, editing, the detail, deleting and sharing.
 */
@RunWith(RobolectricTestRunner::class)
class FoodItemScreensTest {

    /** The search asks Open Food Facts too: a local stand-in that knows no product. */
    private val server = OpenFoodFactsServer()

    /**
     * Runs at construction, before any test body, so every search in this class reaches the stub.
     */
    init {
        OpenFoodFactsUrl.setBaseUrl(server.apiBaseUrl)
    }

    /** FileProvider keeps each authority's roots in a static cache; every test has its own cache folder. */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun close() {
        // Shuts the stub down once the test ends.
        server.close()
        // Clears the base URL so later tests do not reach a closed server.
        OpenFoodFactsUrl.setBaseUrl(null)
    }

    /**
     * 380 kcal, 13 g protein, 60 g carbs and 7 g fat; the worked calories below use 380 per 100 g.
     */
    private val oats = FoodItem.create("Oats", calories = 380f, protein = 13f, carbs = 60f, fats = 7f)

    /** Starts the app with [seed] stored, searches [query] from the dashboard's Add and runs [steps]. */
    private fun searching(query: String, seed: suspend (MainActivity) -> Unit = {}, steps: (MainActivity) -> Unit) {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            // Seeding finishes before the search runs, so the stored items can be found.
            runBlocking { seed(activity) }
            // Fires the Add menu item as a tap would; 0 means no flags.
            activity.findViewById<Toolbar>(R.id.fragment_dashboard_toolbar).menu.performIdentifierAction(R.id.dashboard_menu_add, 0)
            await { destination(activity) == R.id.searchFoodItemFragment }
            submit(activity, query)
            steps(activity)
        }
    }

    private fun submit(activity: MainActivity, query: String) {
        // Setting the text alone does not search; the DONE editor action is what submits the
        // query.
        val text = activity.findViewById<TextView>(R.id.queryEditText)
        text.text = query
        text.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    private suspend fun storeWithServing(activity: MainActivity, foodItem: FoodItem, serving: Float) {
        // getOrThrow fails the test if storing the item with its serving fails.
        activity.activityComponent.createFoodItemServingUseCase()(MealFoodItem.create(foodItem, FoodItem.ServingSize.create(serving))).getOrThrow()
    }

    /**
     * Takes the first value of the favourites stream, so it is a snapshot at call time.
     */
    private fun favorites(activity: MainActivity) =
        runBlocking { FoodItemFavoriteStreamProvider(activity.activityComponent.appDatabase().foodMacrosDao()).observeFavorites().first() }

    /**
     * Every stored serving row, read straight from the database.
     */
    private fun servings(activity: MainActivity) = runBlocking { activity.activityComponent.appDatabase().foodItemServingDao().getAllServings() }

    private fun navController(activity: MainActivity): NavController =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    /**
     * Null while the nav graph has no current destination.
     */
    private fun destination(activity: MainActivity) = navController(activity).currentDestination?.id

    /**
     * Null when the view is not on screen, so waits can compare before the view exists.
     */
    private fun text(activity: MainActivity, id: Int) = activity.findViewById<TextView>(id)?.text?.toString()

    private fun type(activity: MainActivity, id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)

    private fun click(activity: MainActivity, id: Int) = activity.findViewById<View>(id).performClick()

    /** The first found row, once the search shows it. */
    private fun firstRow(activity: MainActivity): View {
        val results = activity.findViewById<RecyclerView>(R.id.foodItemsRecyclerView)
        // Waits for exactly one row, so a query that matches two items times out.
        await { results.childCount == 1 }
        return results.getChildAt(0)
    }

    /** A picked item with a stored serving opens its serving step. */
    private fun openServingStep(activity: MainActivity) {
        firstRow(activity).performClick()
        // The name is awaited as well, because the destination changes before the fragment shows
        // its item.
        await { destination(activity) == R.id.specifyFoodItemIdServingFragment && text(activity, R.id.foodNameText) == "Muesli" }
    }

    @Test
    fun aFoodItemCreatedByHandIsStoredWithItsServingAndOpensItsAmountStep() = searching("Quark") { activity ->
        await { activity.findViewById<View>(R.id.noResultsView).isShown }
        click(activity, R.id.searchButton)
        // A new item starts with a 100 g serving.
        await { text(activity, R.id.fs_serving_grams_servings) == "100 g" }
        click(activity, R.id.button_remove)
        await { activity.findViewById<View>(R.id.provide_serving_edit_text) != null }
        // An out-of-range serving keeps what was typed and shows the field's error.
        type(activity, R.id.provide_serving_edit_text, "0")
        click(activity, R.id.provide_serving_confirm)
        await { activity.findViewById<TextInputLayout>(R.id.provide_serving_layout).error != null }
        assertEquals("0", text(activity, R.id.provide_serving_edit_text))
        type(activity, R.id.provide_serving_edit_text, "250")
        click(activity, R.id.provide_serving_confirm)
        // 250 is within range, so it is accepted and shown.
        await { text(activity, R.id.fs_serving_grams_servings) == "250 g" }
        click(activity, R.id.button_edit)
        await { activity.findViewById<View>(R.id.addFoodBtn) != null }
        // Only these fields are filled; the assertion below expects the value typed into grams as
        // the item's second create argument.
        type(activity, R.id.name, "Quark"); type(activity, R.id.grams, "67"); type(activity, R.id.protein, "12")
        type(activity, R.id.fat, "0.2"); type(activity, R.id.carbs, "4")
        click(activity, R.id.addFoodBtn)

        // Saving goes straight to the new item's amount step.
        await { destination(activity) == R.id.provideFoodItemIdAmountFragment && text(activity, R.id.txt_food_entry_name) == "Quark" }
        val quark = servings(activity).single()
        // fromFoodItem maps the stored row back so it can be compared with what create builds.
        assertEquals(FoodItem.create("Quark", 67f, protein = 12f, carbs = 4f, fats = 0.2f), FoodItem.fromFoodItem(quark))
        // The serving given before the edit, 250, is kept.
        assertEquals(250f, quark.serving.servingSize)
        // The create steps are left behind once the item is stored.
        activity.onBackPressedDispatcher.onBackPressed()
        await { destination(activity) == R.id.searchFoodItemFragment }
    }

    @Test
    fun aFoundItemIsGivenAServingThatItsServingStepThenChanges() = searching("Oats", {
        // Inserted without a serving, so the row's add button leads to the step that gives one.
        it.activityComponent.appDatabase().foodItemDao().insertFoodItem(FoodItemDto(oats))
    }) { activity ->
        firstRow(activity).findViewById<View>(R.id.addFoodItemButton).performClick()
        await { destination(activity) == R.id.specifyFoodItemServingFragment && text(activity, R.id.foodName) == "Oats" }
        type(activity, R.id.amountInput, "30")
        // Updated as the amount is typed: 380 × 30 / 100 = 114 kcal.
        assertEquals("114 kcal", text(activity, R.id.footerButtonThree))
        click(activity, R.id.footerButtonThree)
        // Saving the serving returns to the search once the row is stored.
        await { destination(activity) == R.id.searchFoodItemFragment && servings(activity).isNotEmpty() }
        assertEquals(30f, servings(activity).single().serving.servingSize)

        // Now that oats have a serving, tapping the row opens the stored-serving step instead.
        submit(activity, "Oats")
        firstRow(activity).performClick()
        await { destination(activity) == R.id.specifyFoodItemIdServingFragment && text(activity, R.id.foodCaloriesText) == "Serving: 30 g" }
        click(activity, R.id.foodEditButton)
        await { destination(activity) == R.id.provideFoodItemIdServingFragment && text(activity, R.id.title_textview) == "Oats" }
        // No favourite yet: the menu offers to make it one, then to remove it.
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        await { menu.findItem(R.id.add_favorite).isVisible && !menu.findItem(R.id.remove_favorite).isVisible }
        menu.performIdentifierAction(R.id.add_favorite, 0)
        // Waits for both the menu swap and the stored favourite.
        await { menu.findItem(R.id.remove_favorite).isVisible && favorites(activity).size == 1 }
        type(activity, R.id.amount_input, "45")
        click(activity, R.id.result_button)
        // The changed serving, 45 g, is shown back on the serving step.
        await { destination(activity) == R.id.specifyFoodItemIdServingFragment && text(activity, R.id.foodCaloriesText) == "Serving: 45 g" }
    }

    @Test
    fun inImperialUnitsServingsAreTypedInOuncesAndStoredInGrams() = searching("Oats", {
        (it.application as TalvitraApplication).appContainer.updateUnitSystemUseCase()(UnitSystem.Imperial).getOrThrow()
        it.activityComponent.appDatabase().foodItemDao().insertFoodItem(FoodItemDto(oats))
    }) { activity ->
        firstRow(activity).findViewById<View>(R.id.addFoodItemButton).performClick()
        // The amount field starts at 3.5, shown in ounces.
        await { destination(activity) == R.id.specifyFoodItemServingFragment && text(activity, R.id.amountInput) == "3.5" }
        type(activity, R.id.amountInput, "1")
        // 1 oz is 28.35 g, and 380 × 28.35 / 100 ≈ 107.7, shown as 108 kcal.
        assertEquals("108 kcal", text(activity, R.id.footerButtonThree))
        click(activity, R.id.footerButtonThree)
        await { destination(activity) == R.id.searchFoodItemFragment && servings(activity).isNotEmpty() }
        // Stored in grams; the 0.01 tolerance absorbs float rounding.
        assertEquals(28.35f, servings(activity).single().serving.servingSize, 0.01f)

        submit(activity, "Oats")
        firstRow(activity).performClick()
        await { destination(activity) == R.id.specifyFoodItemIdServingFragment && text(activity, R.id.foodCaloriesText) == "Serving: 1 oz" }
        // On this screen the calories appear in foodCarbsText.
        assertEquals("108 kcal", text(activity, R.id.foodCarbsText))
        click(activity, R.id.foodEditButton)
        await { destination(activity) == R.id.provideFoodItemIdServingFragment && text(activity, R.id.amount_input) == "1" }
        assertEquals("108 kcal", text(activity, R.id.result_button))
        type(activity, R.id.amount_input, "2")
        // 2 oz is 56.7 g, and 380 × 56.7 / 100 ≈ 215.5, shown as 215 kcal.
        assertEquals("215 kcal", text(activity, R.id.result_button))
        click(activity, R.id.result_button)
        await { destination(activity) == R.id.specifyFoodItemIdServingFragment && text(activity, R.id.foodCaloriesText) == "Serving: 2 oz" }
        // single() shows that the change replaced the stored serving rather than adding a second.
        assertEquals(56.7f, servings(activity).single().serving.servingSize, 0.01f)
        assertEquals("215 kcal", text(activity, R.id.foodCarbsText))
    }

    @Test
    fun anEditedFoodItemKeepsTheTypedAmountAsItsServing() = searching("Muesli", {
        // 250 kcal per 100 g, stored with a 40 g serving, so the row opens the stored-serving
        // step.
        storeWithServing(it, FoodItem.create("Muesli", 250f, 10f, 40f, 5f), 40f)
    }) { activity ->
        openServingStep(activity)
        click(activity, R.id.foodLogButton)
        await { destination(activity) == R.id.modifyFoodItemFragment && text(activity, R.id.product_activity_title) == "Muesli" }
        type(activity, R.id.products_details_activity_calories_amount_et, "60")
        // 250 × 60 / 100 = 150 kcal.
        assertEquals("150 kcal", text(activity, R.id.products_details_activity_calories_btn))
        click(activity, R.id.products_details_activity_calories_btn)
        // The typed amount becomes the stored serving, shown as 60 g.
        await { destination(activity) == R.id.specifyFoodItemIdServingFragment && text(activity, R.id.foodCaloriesText) == "Serving: 60 g" }
    }

    @Test
    fun theDetailOfThePickedItemLogsATypedAmountInTheDiary() = searching("Oats", {
        it.activityComponent.appDatabase().foodItemDao().insertFoodItem(FoodItemDto(oats))
    }) { activity ->
        firstRow(activity).performClick()
        // Without a stored serving, tapping the row opens the amount step.
        await { destination(activity) == R.id.provideFoodItemAmountFragment && text(activity, R.id.name) == "Oats" }
        click(activity, R.id.menu)
        await { destination(activity) == R.id.foodItemDetailsFragment && text(activity, R.id.foodDetailName) == "Oats" }
        type(activity, R.id.foodDetailAmountInput, "50")
        // 380 × 50 / 100 = 190 kcal is logged.
        click(activity, R.id.foodDetailAmountButton)

        // The panel is awaited before it is read, since the dashboard's views are built after
        // navigation.
        await { destination(activity) == R.id.dashboardFragment && activity.findViewById<View>(R.id.fragment_dashboard_breakfast_panel) != null }
        val breakfast = activity.findViewById<View>(R.id.fragment_dashboard_breakfast_panel)
        await { breakfast.findViewById<TextView>(R.id.meal_entries_calories)?.text?.toString() == "190 kcal" }
    }

    @Test
    fun aFoodItemDeletedFromItsEditScreenIsGone() = searching("Muesli", {
        storeWithServing(it, FoodItem.create("Muesli", 250f, 10f, 40f, 5f), 40f)
    }) { activity ->
        openServingStep(activity)
        click(activity, R.id.foodLogButton)
        await { text(activity, R.id.product_activity_title) == "Muesli" }
        // Deleting asks for confirmation in a dialog first.
        click(activity, R.id.products_details_activity_primary_btn)
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // After the confirmation, the search is shown again and no serving remains.
        await { destination(activity) == R.id.searchFoodItemFragment && servings(activity).isEmpty() }
        // runCatching turns the lookup's outcome into a result; the test expects it to fail once
        // the item is gone.
        val name = runBlocking { runCatching { activity.activityComponent.appDatabase().foodItemDao().getFoodItemIdByName("Muesli") } }
        assertTrue(name.isFailure)
    }

    @Test
    fun foodItemsAreSharedAsJsonFromTheServingScreen() = searching("Muesli", {
        storeWithServing(it, FoodItem.create("Muesli", 250f, 10f, 40f, 5f), 40f)
    }) { activity ->
        openServingStep(activity)
        click(activity, R.id.foodEditButton)
        await { text(activity, R.id.title_textview) == "Muesli" }
        // On this screen confirm_button starts the share.
        click(activity, R.id.confirm_button)

        // The share is launched for a result, and the send intent travels wrapped in EXTRA_INTENT.
        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val send = shadowOf(activity).nextStartedActivityForResult.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("application/json", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The URI's last segment names the file in the exports folder under cacheDir, so the JSON
        // is read straight from disk.
        val json = java.io.File(java.io.File(activity.cacheDir, "exports"), uri.lastPathSegment!!).readText()
        // json is passed as the message, so a failure shows what was written.
        assertTrue(json, json.contains("Muesli"))
    }
}
