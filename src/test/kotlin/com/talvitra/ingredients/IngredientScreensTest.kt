/*
 * Drives the recipe ingredient screens through the whole app under Robolectric. Every test starts
 * in onPorridge, which stores a recipe holding one oats ingredient, opens it from the Recipes tab
 * and hands the activity to the test body. Each body picks an ingredient source through open. It
 * then walks the search, scan, stored, history, ignored or creation steps and ends by checking the
 * recipe's rows or the database. Shared helpers read the navigation destination and view texts,
 * and each step waits with await before the next click. recipeId and oatsId are filled by
 * onPorridge and, after setup, read only by the removal test.
 */
package com.talvitra.ingredients

import android.Manifest
import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.food.FoodItem
import app.food.FoodItemIdAmount
import app.food.MealFoodItem
import app.networking.OpenFoodFactsUrl
import app.recipe.Recipe
import app.recipe.db.RecipeEntity
import app.recipe.db.RecipeFoodItemEntity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.await
import dorvarex.DorvaRexFragment
import androidx.appcompat.widget.Toolbar
import fetch.FoodItemFavoriteStreamProvider
import fooditem.dto.FoodItemDto
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.camera.FrameImageProxy
import stubs.openfoodfacts.OpenFoodFactsServer

/**
 * Jobs 27 to 32 from MainActivity: a recipe's "Add ingredient" leads to the sources an ingredient
 * is picked from (or a new food item is made) and on to its amount, which adds it to the recipe; an
 * ingredient's row changes its amount or removes it. The recipe holds 50 g of oats a portion; milk has 64 kcal per 100 g.
 */
@RunWith(RobolectricTestRunner::class)
class IngredientScreensTest {

    /**
     * The server knows one product under this barcode; the scan test finds it, and any other
     * scanned barcode misses it.
     */
    private val server = OpenFoodFactsServer().apply {
        addProduct(OpenFoodFactsServer.Product("3017620422003", "Brown Rice Crackers",
            energyKcal100g = 390f, proteins100g = 8f, carbohydrates100g = 80f, fat100g = 3f))
    }

    /**
     * Set before the activity is built, so the search and scan steps reach this server; JUnit
     * makes a new instance, and so a new server, per test.
     */
    init {
        OpenFoodFactsUrl.setBaseUrl(server.apiBaseUrl)
    }

    /**
     * Runs after every test: the server is closed and the global base URL reset, so no later test
     * reaches this closed server.
     */
    @After
    fun close() {
        server.close()
        OpenFoodFactsUrl.setBaseUrl(null)
    }

    /**
     * A stored milk row is found by the ingredient search, and its click leads to the amount step
     * used for found items. That step's favourite menu items are checked there.
     */
    @Test
    fun aFoodItemFoundInTheSearchGoesOnToItsAmount() = onPorridge { activity ->
        storeMilk(activity)
        open(activity, R.id.select_ingredient_search)
        await { destination(activity) == R.id.searchIngredientFragment }
        val query = activity.findViewById<TextView>(R.id.queryEditText)
        query.text = "Milk"
        query.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val results = activity.findViewById<RecyclerView>(R.id.foodItemsRecyclerView)
        // The query must give exactly one row before it is clicked.
        await { results.childCount == 1 }
        results.getChildAt(0).performClick()

        // This is the amount step without an id, unlike provideIngredientIdAmountFragment used for
        // stored items.
        await { destination(activity) == R.id.provideIngredientAmountFragment }
        await { activity.findViewById<TextView>(R.id.text_name)?.text?.toString() == "Milk" }
        favouriteAndRemove(activity, R.id.menu_favorite, R.id.menu_unfavorite)
    }

    /**
     * The camera permission is granted first; scan then waits for the camera to start before it
     * delivers a frame.
     */
    @Test
    fun aScannedProductIsAddedWithTheAmountTyped() = onPorridge { activity ->
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        open(activity, R.id.select_ingredient_barcode)
        scan(activity, "3017620422003")

        await { activity.findViewById<TextView>(R.id.text_name)?.text?.toString() == "Brown Rice Crackers" }
        // 30 typed on the scanned product's step must show as "30 g" in the recipe.
        activity.findViewById<EditText>(R.id.edit_recipe_portion_amount).setText("30")
        activity.findViewById<View>(R.id.button_submit).performClick()

        // Two rows means the new ingredient joined the oats row already in the recipe.
        await { destination(activity) == R.id.specifyRecipePortionsFragment && ingredients(activity).childCount == 2 }
        // The expected rows in every test put names in alphabetical order, so the new item comes
        // before or after Oats by name alone.
        assertEquals(listOf("Brown Rice Crackers" to "30 g", "Oats" to "50 g"), rows(activity))
    }

    @Test
    fun aStoredFoodItemIsAddedWithTheAmountTyped() = onPorridge { activity ->
        storeMilk(activity)
        open(activity, R.id.select_ingredient_stored)
        // The stored list shows two rows, milk and the oats stored by onPorridge; the first row is
        // checked to be milk at the next step.
        await { destination(activity) == R.id.ingredientsFragment && sourceList(activity)?.childCount == 2 }
        sourceList(activity)!!.getChildAt(0).performClick()
        await { destination(activity) == R.id.provideIngredientIdAmountFragment && text(activity, R.id.text_ingredient_name) == "Milk" }
        // The stored amount step uses different menu ids for the same favourite check as the
        // search path.
        favouriteAndRemove(activity, R.id.menu_item_add_item, R.id.menu_item_remove_item)

        addAmount(activity, "Milk", "200")
        assertEquals(listOf("Milk" to "200 g", "Oats" to "50 g"), rows(activity))
        // The steps are gone: back leads to the recipe list.
        activity.onBackPressedDispatcher.onBackPressed()
        await { destination(activity) == R.id.recipeListFragment }
    }

    /**
     * Milk is logged once as eaten, 250 g, and cola is stored as ignored, so each of the two lists
     * holds one row.
     */
    @Test
    fun theLoggedAndTheIgnoredFoodItemsLeadToTheirAmountSteps() = onPorridge { activity ->
        val milk = storeMilk(activity)
        runBlocking {
            // The anonymous object takes milk's values by delegation and adds the row id returned
            // by storeMilk plus an amount, the shape the log use case takes.
            activity.activityComponent.createMellaRenUseCase()(object : FoodItemIdAmount, FoodItem by milk.second {
                override val id: FoodItem.FoodItemId = FoodItemDto.IdDto(milk.first)
                override val amount: FoodItem.Amount = FoodItem.Amount.Dto(250f)
            }).getOrThrow()
            activity.activityComponent.upsertFoodItemIgnoredUseCase()(FoodItem.create("Cola", 42f, 0f, 10.6f, 0f)).getOrThrow()
        }
        open(activity, R.id.select_ingredient_history)
        await { destination(activity) == R.id.ingredientsHistoryFragment && sourceList(activity)?.childCount == 1 }
        sourceList(activity)!!.getChildAt(0).performClick()
        await { activity.findViewById<TextView>(R.id.text_ingredient_name)?.text?.toString() == "Milk" }

        // Back twice must walk the steps in reverse: amount step, then history, then the source
        // picker, where the ignored source is opened next.
        activity.onBackPressedDispatcher.onBackPressed()
        await { destination(activity) == R.id.ingredientsHistoryFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        await { destination(activity) == R.id.selectIngredientFragment }
        activity.findViewById<View>(R.id.select_ingredient_ignored).performClick()
        await { destination(activity) == R.id.ingredientsIgnoredFragment && sourceList(activity)?.childCount == 1 }
        sourceList(activity)!!.getChildAt(0).performClick()
        await { destination(activity) == R.id.provideIngredientAmountFragment }
        await { activity.findViewById<TextView>(R.id.text_name)?.text?.toString() == "Cola" }
    }

    /**
     * A new food item starts with a 100 g serving. It is replaced by 250 g through the serving
     * dialog, and the item is then typed in and added at 150 g.
     */
    @Test
    fun aFoodItemCreatedByHandIsStoredWithItsServingAndAdded() = onPorridge { activity ->
        open(activity, R.id.select_ingredient_create)
        await { text(activity, R.id.fs_serving_grams_servings) == "100 g" }
        click(activity, R.id.button_remove)
        // The serving edit field exists only once the remove action has opened its input, so it is
        // awaited before typing.
        await { activity.findViewById<View>(R.id.provide_serving_edit_text) != null }
        activity.findViewById<EditText>(R.id.provide_serving_edit_text).setText("250")
        click(activity, R.id.provide_serving_confirm)
        await { text(activity, R.id.fs_serving_grams_servings) == "250 g" }
        click(activity, R.id.button_edit)
        await { activity.findViewById<View>(R.id.addFoodBtn) != null }
        typeQuark(activity)

        addAmount(activity, "Quark", "150")
        assertEquals(listOf("Oats" to "50 g", "Quark" to "150 g"), rows(activity))
        // The one stored serving must hold the 250 g typed in the dialog, not the 100 g default.
        assertEquals(250f, runBlocking { activity.activityComponent.appDatabase().foodItemServingDao().getAllServings() }.single().serving.servingSize)
    }

    /**
     * A barcode the server does not know leads to creating the item, and the scanned barcode must
     * end up stored on it.
     */
    @Test
    fun anUnknownScannedBarcodeBecomesANewIngredientWithThatBarcode() = onPorridge { activity ->
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        open(activity, R.id.select_ingredient_barcode)
        scan(activity, "4000000000006")
        await { text(activity, R.id.fs_serving_grams_servings) == "100 g" }
        click(activity, R.id.button_edit)
        await { activity.findViewById<View>(R.id.addFoodBtn) != null }
        typeQuark(activity)

        addAmount(activity, "Quark", "150")
        assertEquals(listOf("Oats" to "50 g", "Quark" to "150 g"), rows(activity))
        // Looking the item up by the scanned barcode proves the barcode was saved with Quark;
        // getOrNull gives null when nothing is found, which fails the name check.
        val found = runBlocking { activity.activityComponent.appDatabase().foodItemDao().findByBarcode(FoodItem.Barcode.Dto("4000000000006")) }
        assertEquals("Quark", found.getOrNull()?.name)
    }

    /**
     * An ignored item picked from its list is not stored yet: confirming leads first to the store
     * step (provideIngredientFragment), and only after addFoodBtn to the amount step for stored
     * items.
     */
    @Test
    fun aPickedItemIsStoredBeforeItsAmount() = onPorridge { activity ->
        runBlocking { activity.activityComponent.upsertFoodItemIgnoredUseCase()(FoodItem.create("Cola", 42f, 0f, 10.6f, 0f)).getOrThrow() }
        open(activity, R.id.select_ingredient_ignored)
        await { sourceList(activity)?.childCount == 1 }
        sourceList(activity)!!.getChildAt(0).performClick()
        await { text(activity, R.id.text_name) == "Cola" }
        click(activity, R.id.button_confirm)
        await { destination(activity) == R.id.provideIngredientFragment && text(activity, R.id.foodTitleText) == "Cola" }
        click(activity, R.id.addFoodBtn)
        addAmount(activity, "Cola", "330")
        assertEquals(listOf("Cola" to "330 g", "Oats" to "50 g"), rows(activity))
    }

    /**
     * Muesli has a stored 40 g serving, so search leads to the serving step. One increase makes
     * two servings, 2 × 40 g = 80 g in the recipe.
     */
    @Test
    fun anItemWithAStoredServingIsAddedByServings() = onPorridge { activity ->
        runBlocking {
            activity.activityComponent.createFoodItemServingUseCase()(
                MealFoodItem.create(FoodItem.create("Muesli", 250f, 10f, 40f, 5f), FoodItem.ServingSize.create(40f))
            ).getOrThrow()
        }
        open(activity, R.id.select_ingredient_search)
        found(activity, "Muesli").performClick()
        await { destination(activity) == R.id.specifyIngredientIdServingFragment && text(activity, R.id.foodCaloriesText) == "Serving: 40 g" }
        click(activity, R.id.increaseButton)
        click(activity, R.id.foodAddToLogButton)

        await { destination(activity) == R.id.specifyRecipePortionsFragment && ingredients(activity).childCount == 2 }
        assertEquals(listOf("Muesli" to "80 g", "Oats" to "50 g"), rows(activity))
    }

    /**
     * The row's own add button on an item without a serving opens the step that gives it one.
     * After 250 g is saved, search returns with a stored serving, and a plain click then opens the
     * serving step, whose edit changes it to 200 g.
     */
    @Test
    fun aFoundItemIsGivenAServingThatItsServingStepThenChanges() = onPorridge { activity ->
        storeMilk(activity)
        open(activity, R.id.select_ingredient_search)
        found(activity, "Milk").findViewById<View>(R.id.addFoodItemButton).performClick()
        await { destination(activity) == R.id.specifyIngredientServingFragment && text(activity, R.id.foodName) == "Milk" }
        activity.findViewById<EditText>(R.id.amountInput).setText("250")
        click(activity, R.id.footerButtonThree)
        // servings reads the database; a non-empty list shows the 250 g serving was stored before
        // search returns.
        await { destination(activity) == R.id.searchIngredientFragment && servings(activity).isNotEmpty() }

        found(activity, "Milk").performClick()
        await { destination(activity) == R.id.specifyIngredientIdServingFragment && text(activity, R.id.foodCaloriesText) == "Serving: 250 g" }
        click(activity, R.id.foodEditButton)
        await { destination(activity) == R.id.provideIngredientIdServingFragment && text(activity, R.id.title_textview) == "Milk" }
        activity.findViewById<EditText>(R.id.amount_input).setText("200")
        click(activity, R.id.result_button)
        await { destination(activity) == R.id.specifyIngredientIdServingFragment && text(activity, R.id.foodCaloriesText) == "Serving: 200 g" }
        // single fails unless exactly one serving exists, so editing must change the 250 g serving
        // rather than add a second one.
        assertEquals(200f, servings(activity).single().serving.servingSize)
    }

    @Test
    fun anIngredientsAmountIsChanged() = onPorridge { activity ->
        ingredients(activity).getChildAt(0).performClick()
        await { activity.findViewById<TextView>(R.id.modify_ingredient_name)?.text?.toString() == "Oats" }
        val amount = activity.findViewById<EditText>(R.id.modify_ingredient_amount)
        await { amount.text.toString() == "50" }
        amount.setText("80")
        activity.findViewById<View>(R.id.modify_ingredient_save).performClick()

        // Saving 80 must replace the 50 g row, leaving one row with the new amount.
        await { destination(activity) == R.id.specifyRecipePortionsFragment && rows(activity) == listOf("Oats" to "80 g") }
    }

    @Test
    fun anIngredientIsRemovedFromTheRecipe() = onPorridge { activity ->
        ingredients(activity).getChildAt(0).performClick()
        await { activity.findViewById<TextView>(R.id.modify_ingredient_name)?.text?.toString() == "Oats" }
        activity.findViewById<View>(R.id.modify_ingredient_remove).performClick()
        // Removing asks first; the dialog must be showing before its positive button is pressed.
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        await { destination(activity) == R.id.specifyRecipePortionsFragment && ingredients(activity).childCount == 0 }
        val dao = activity.activityComponent.appDatabase().recipeFoodItemsDao()
        // After removal, findAmount for the recipe and oats ids is expected to throw; runCatching
        // turns that into a failed Result, which is what passes.
        assertTrue(runBlocking { runCatching { dao.findAmount(recipeId!!, oatsId!!) } }.isFailure)
    }

    /**
     * Set by onPorridge for the recipe it stores; JUnit builds a new instance per test, so these
     * never carry over between tests.
     */
    private var recipeId: Recipe.RecipeId? = null
    /**
     * The oats row id stored by onPorridge, paired with recipeId to look up the removed
     * ingredient.
     */
    private var oatsId: FoodItem.FoodItemId? = null

    /** Milk, stored as a food item (its row id and values). */
    private fun storeMilk(activity: MainActivity): Pair<Long, FoodItem> {
        // Milk's values: 64 kcal, 3.4 protein, 4.8 carbs and 3.6 fat, in the argument order
        // FoodItem.create takes here.
        val milk = FoodItem.create("Milk", 64f, 3.4f, 4.8f, 3.6f)
        // Pairs the row id returned by insertFoodItem with the values, so a caller can build an
        // id-carrying item from both.
        return runBlocking { activity.activityComponent.appDatabase().foodItemDao().insertFoodItem(FoodItemDto(milk)) } to milk
    }

    /** Stores a recipe of 50 g of oats a portion and opens it from the Recipes tab, then its "Add ingredient" is at hand. */
    private fun onPorridge(block: (MainActivity) -> Unit) =
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            // Every test body sees this same start: the recipe exists with one oats ingredient
            // before any screen is opened.
            val component = activity.activityComponent
            runBlocking {
                // The recipe id is kept in the field so the removal test can query the join table
                // afterwards.
                recipeId = component.createRecipeUseCase()(RecipeEntity("Porridge")).getOrThrow()
                oatsId = FoodItemDto.IdDto(component.appDatabase().foodItemDao().insert(FoodItemDto("Oats", 380f, 13f, 60f, 7f)))
                // Links the recipe to oats at 50 g; this is the single row later tests expect as
                // "Oats" to "50 g".
                component.appDatabase().recipeFoodItemsDao().insert(RecipeFoodItemEntity(recipeId!!, oatsId!!, FoodItem.Amount.Dto(50f)))
            }
            activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.recipeListFragment
            // The recipe list and then the recipe's ingredient list must each show one row before
            // the next click, so the body starts on the open recipe.
            await { activity.findViewById<LinearLayout>(R.id.recipes_list)?.childCount == 1 }
            activity.findViewById<LinearLayout>(R.id.recipes_list).getChildAt(0).performClick()
            await { activity.findViewById<LinearLayout>(R.id.recipe_ingredients)?.childCount == 1 }
            block(activity)
        }

    /** "Add ingredient" on the recipe, then the source button [id]. */
    private fun open(activity: MainActivity, id: Int) {
        activity.findViewById<View>(R.id.recipe_add_ingredient).performClick()
        // The source button is awaited too, since the picker's views appear only once its fragment
        // is shown.
        await { destination(activity) == R.id.selectIngredientFragment && activity.findViewById<View>(id) != null }
        activity.findViewById<View>(id).performClick()
    }

    /** Scans [barcode] on the scan screen and picks the one result row. */
    private fun scan(activity: MainActivity, barcode: String) {
        await { destination(activity) == R.id.dorvaRexFragment }
        // The current scan fragment is taken from the nav host's child fragment manager, to reach
        // the camera object in its component.
        val fragment = navHost(activity).childFragmentManager.primaryNavigationFragment as DorvaRexFragment
        val camera = fragment.getFragmentComponent().foodItemSearchComponent
        await { camera.isStarted }
        // Encodes the digits as an EAN-13 bitmap; the frame is built from the matrix's own width
        // and height, not the requested 400 × 160.
        val matrix = MultiFormatWriter().encode(barcode, BarcodeFormat.EAN_13, 400, 160)
        // One byte per pixel in row order: index i is column i % width and row i / width. Dark
        // modules become 0 and light ones 255, a black-on-white image.
        val frame = ByteArray(matrix.width * matrix.height) { i -> if (matrix.get(i % matrix.width, i / matrix.width)) 0 else 255.toByte() }
        runBlocking { camera.deliverFrame(FrameImageProxy(matrix.width, matrix.height, frame)) }
        val results = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Decoding must yield exactly one result row before it is picked.
        await { results.childCount == 1 }
        results.getChildAt(0).performClick()
    }

    /** The one row the ingredient search finds for [query]. */
    private fun found(activity: MainActivity, query: String): View {
        // Waits for the search screen before typing, then gives back the single row so a caller
        // can click the row or a button inside it.
        await { destination(activity) == R.id.searchIngredientFragment }
        val text = activity.findViewById<TextView>(R.id.queryEditText)
        text.text = query
        text.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val results = activity.findViewById<RecyclerView>(R.id.foodItemsRecyclerView)
        await { results.childCount == 1 }
        return results.getChildAt(0)
    }

    /** The amount step's menu makes the item a favourite, and its remove item undoes that. */
    private fun favouriteAndRemove(activity: MainActivity, add: Int, remove: Int) {
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // Builds a fresh provider on each call and takes the favourites flow's first value, so
        // every check reads the current database state.
        val favorites = { runBlocking { FoodItemFavoriteStreamProvider(activity.activityComponent.appDatabase().foodMacrosDao()).observeFavorites().first() } }
        await { menu.findItem(add).isVisible }
        menu.performIdentifierAction(add, 0)
        // After the add action there must be one favourite and the menu must offer remove; after
        // remove, none, and add offered again.
        await { favorites().size == 1 && menu.findItem(remove).isVisible }
        menu.performIdentifierAction(remove, 0)
        await { favorites().isEmpty() && menu.findItem(add).isVisible }
    }

    /**
     * All stored servings, read straight from the database.
     */
    private fun servings(activity: MainActivity) = runBlocking { activity.activityComponent.appDatabase().foodItemServingDao().getAllServings() }

    /** Quark's nutrition facts, typed and added on the nutrition-facts step. */
    private fun typeQuark(activity: MainActivity) {
        // mapOf keeps insertion order, so the fields are filled in the order listed before
        // addFoodBtn is clicked.
        mapOf(R.id.name to "Quark", R.id.grams to "67", R.id.protein to "12", R.id.fat to "0.2", R.id.carbs to "4")
            .forEach { (id, value) -> activity.findViewById<EditText>(id).setText(value) }
        click(activity, R.id.addFoodBtn)
    }

    /** On the stored item's amount step, [amount] of [name] is added; the recipe shows again. */
    private fun addAmount(activity: MainActivity, name: String, amount: String) {
        // Used only where the recipe held just the oats row before, which is why two rows mark the
        // amount as added.
        await { destination(activity) == R.id.provideIngredientIdAmountFragment && text(activity, R.id.text_ingredient_name) == name }
        activity.findViewById<EditText>(R.id.edittext_amount).setText(amount)
        click(activity, R.id.button_confirm)
        await { destination(activity) == R.id.specifyRecipePortionsFragment && ingredients(activity).childCount == 2 }
    }

    /**
     * Gives null when the view is not shown yet, so awaits can poll it without a lookup failing.
     */
    private fun text(activity: MainActivity, id: Int) = activity.findViewById<TextView>(id)?.text?.toString()
    private fun click(activity: MainActivity, id: Int) = activity.findViewById<View>(id).performClick()
    private fun navHost(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
    private fun destination(activity: MainActivity) = navHost(activity).navController.currentDestination?.id
    /**
     * Unlike sourceList, this is non-null: callers only read it on the recipe screen.
     */
    private fun ingredients(activity: MainActivity): LinearLayout = activity.findViewById(R.id.recipe_ingredients)
    private fun sourceList(activity: MainActivity): LinearLayout? = activity.findViewById(R.id.ingredient_source_list)
    /**
     * Each ingredient row is read as its name in text1 and its amount in text2, in on-screen
     * order.
     */
    private fun rows(activity: MainActivity) = (0 until ingredients(activity).childCount).map { i ->
        ingredients(activity).getChildAt(i).let {
            it.findViewById<TextView>(android.R.id.text1).text.toString() to it.findViewById<TextView>(android.R.id.text2).text.toString()
        }
    }
}
