/*
 * Drives the whole app through MainActivity under Robolectric. onTab builds the activity, runs a
 * seed step such as granting or denying the camera or adding a favourite, opens the food search
 * from the dashboard toolbar's Add, selects a tab by index and then runs the test's steps.
 * Navigation, database writes and network lookups finish later than the calls that start them, so
 * every action is followed by an await on the screen state it should lead to. The local
 * OpenFoodFactsServer and the shared OpenFoodFactsUrl are set in init, before any activity exists,
 * and reset after each test.
 */
package com.talvitra.foodtabs

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.camera.permission.model.SavedPermissionState
import app.food.FoodItem
import app.networking.OpenFoodFactsUrl
import com.google.android.material.tabs.TabLayout
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.TalvitraApplication
import com.talvitra.await
import com.talvitra.screens.mellaren.searchfooditembarcode.SearchFoodItemBarcodeFragment
import dialogs.DialogsEventBus
import fetch.FoodItemFavoriteStreamProvider
import firebase.analytics.analytics
import food.serialization.BarcodeDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.camera.FrameImageProxy
import stubs.openfoodfacts.OpenFoodFactsServer

/**
 * The food search's tabs, opened from the diary's Add: the barcode scan (a known and an unknown
 * barcode, the camera dialogs), the favourites, the product catalogue, and ignoring an item.
 */
@RunWith(RobolectricTestRunner::class)
class FoodSearchTabsTest {

    /**
     * Only this barcode is known to the server, so any other scanned code is unknown.
     */
    private val server = OpenFoodFactsServer().apply {
        addProduct(OpenFoodFactsServer.Product("3017620422003", "Brown Rice Crackers", "30 g",
            energyKcal100g = 390f, proteins100g = 8f, carbohydrates100g = 80f, fat100g = 3f))
    }

    init {
        // This runs at construction, before any test builds the activity, so the app's lookups go
        // to this server.
        OpenFoodFactsUrl.setBaseUrl(server.apiBaseUrl)
    }

    @After
    fun close() {
        server.close()
        OpenFoodFactsUrl.setBaseUrl(null)
    }

    /**
     * Oats has 380 kcal per 100 g, so the 50 g entered later shows as 190 kcal.
     */
    private val oats = FoodItem.create("Oats", calories = 380f, protein = 13f, carbs = 60f, fats = 7f)

    /** Starts the app with [seed] done, opens the food search from the dashboard's Add, picks [tab] and runs [steps]. */
    private fun onTab(tab: Int, seed: suspend (MainActivity) -> Unit = {}, steps: (MainActivity) -> Unit) {
        // setup() takes the activity to the resumed state, and use closes the controller once the
        // steps end or fail.
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            // The seed runs before the search opens, so the tab finds the grant, the denial or the
            // favourite already in place.
            runBlocking { seed(activity) }
            activity.findViewById<Toolbar>(R.id.fragment_dashboard_toolbar).menu.performIdentifierAction(R.id.dashboard_menu_add, 0)
            // The tabs exist only once navigation has reached the search screen.
            await { destination(activity) == R.id.searchFoodItemFragment }
            selectTab(activity, tab)
            steps(activity)
        }
    }

    /**
     * The tests use tab 0 for the name search, 1 for the barcode scan, 2 for favourites and 3 for
     * the product catalogue.
     */
    private fun selectTab(activity: MainActivity, tab: Int) =
        activity.findViewById<TabLayout>(R.id.food_items_tabs).getTabAt(tab)!!.view.performClick()

    /**
     * Gives the current navigation destination id, or null when there is none.
     */
    private fun destination(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController.currentDestination?.id

    /**
     * Gives null when the view is not on screen, so await conditions can test screens that have
     * not appeared yet.
     */
    private fun text(activity: MainActivity, id: Int) = activity.findViewById<TextView>(id)?.text?.toString()

    private fun click(activity: MainActivity, id: Int) = activity.findViewById<View>(id).performClick()

    /** The amount step's menu item [item], once the step shows [name] with the item offered; then taps it. */
    private fun tapMenuItem(activity: MainActivity, name: String, item: Int) {
        // Waits for the screen, the item's name and the visible menu item together, so the tap
        // lands on that item's amount step.
        await {
            destination(activity) == R.id.provideFoodItemAmountFragment && text(activity, R.id.name) == name &&
                activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(item).isVisible
        }
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(item, 0)
    }

    private fun offered(activity: MainActivity, item: Int) = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(item).isVisible

    private fun grantCamera(activity: MainActivity) = shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)

    private suspend fun favorite(activity: MainActivity) {
        // Uses the app's own use case, so the favourite is in the same database the screens read.
        activity.activityComponent.createFoodItemFavoriteUseCase().createFoodItemFavorite(oats)
    }

    /**
     * Reads the stored favourites once, blocking until the flow gives its first list.
     */
    private fun favorites(activity: MainActivity) =
        runBlocking { FoodItemFavoriteStreamProvider(activity.activityComponent.appDatabase().foodMacrosDao()).observeFavorites().first() }

    /**
     * Stores a denial through the app container's use case, so the scan tab starts with a stored
     * denial.
     */
    private suspend fun denyCamera(activity: MainActivity) =
        (activity.application as TalvitraApplication).appContainer.updatePermissionStateUseCase()(SavedPermissionState.Denied)

    /** The scan screen's camera, once the scan screen shows. */
    private fun camera(activity: MainActivity): camera.FoodItemSearchComponent {
        // The camera belongs to the scan fragment's component, reached through the nav host's
        // primary navigation fragment.
        await { destination(activity) == R.id.searchFoodItemBarcodeFragment }
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        return (navHost.childFragmentManager.primaryNavigationFragment as SearchFoodItemBarcodeFragment)
            .getFragmentComponent().foodItemSearchComponent
    }

    /** Shows [barcode] to the scan screen's camera; gives the first scan result once listed. */
    private fun scan(activity: MainActivity, barcode: String): View {
        val camera = camera(activity)
        // Frames are delivered only after the camera has started.
        await { camera.isStarted }
        val matrix = MultiFormatWriter().encode(barcode, BarcodeFormat.EAN_13, 400, 160)
        // One luminance byte per pixel, 0 for a bar and 255 for a space, row by row.
        val frame = ByteArray(matrix.width * matrix.height) { if (matrix.get(it % matrix.width, it / matrix.width)) 0 else 255.toByte() }
        runBlocking { camera.deliverFrame(FrameImageProxy(matrix.width, matrix.height, frame)) }
        val results = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until exactly one result row is listed.
        await { results.childCount == 1 }
        return results.getChildAt(0)
    }

    /** The first row of the favourites tab, once listed. */
    private fun firstFavorite(activity: MainActivity): View {
        // The list can be missing while the tab loads, hence the safe call.
        await { activity.findViewById<RecyclerView>(R.id.favoritesRecyclerView)?.childCount == 1 }
        return activity.findViewById<RecyclerView>(R.id.favoritesRecyclerView).getChildAt(0)
    }

    private fun search(activity: MainActivity, query: String) {
        val text = activity.findViewById<TextView>(R.id.queryEditText)
        text.text = query
        // Setting the text alone does not search; the Done editor action submits it.
        text.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    private fun awaitDialog(title: String): AlertDialog {
        // Matches the latest dialog only when it is an AlertDialog that is showing with the given
        // title.
        await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && shadowOf(it).title == title } == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun aScannedKnownBarcodeOpensTheAmountStepOfItsProduct() = onTab(1, ::grantCamera) { activity ->
        val row = scan(activity, "3017620422003")
        // The row shows the server product's name.
        assertEquals("Brown Rice Crackers", row.findViewById<TextView>(R.id.scanResultTitleTextView).text.toString())
        row.performClick()
        await { destination(activity) == R.id.provideFoodItemAmountFragment && text(activity, R.id.name) == "Brown Rice Crackers" }
    }

    @Test
    fun aDeniedCameraLeadsFromTheCameraDialogToTheAppSettings() = onTab(1, ::denyCamera) { activity ->
        val permission = awaitDialog("Permission request")
        // With a stored denial, the permission dialog appears and the camera stays stopped.
        assertFalse(camera(activity).isStarted)
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the request leads to a second dialog, and confirming that one starts an
        // activity.
        awaitDialog("App settings").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { shadowOf(activity).peekNextStartedActivity() != null }
        // The started activity is the system's app details settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun cancellingTheAppSettingsDialogPostsNothingAndOpensNoSettings() = onTab(1, ::denyCamera) { activity ->
        awaitDialog("Permission request").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val settings = awaitDialog("App settings")
        val posted = mutableListOf<DialogsEventBus.Event>()
        // Events are collected on an Unconfined scope started before the click, so an event posted
        // by Cancel would be collected at once.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { activity.activityComponent.dialogsEventBus().provideEvents<DialogsEventBus.Event>().collect { posted += it } }
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        await { !settings.isShowing }
        // Collection stops here so that the scope does not outlive the test.
        scope.cancel()
        assertEquals(emptyList<DialogsEventBus.Event>(), posted)
        // Cancelling also starts no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aPickedFavouriteIsNoLongerOneOnceRemovedAndIsLoggedInTheDiary() = onTab(2, ::favorite) { activity ->
        val row = firstFavorite(activity)
        assertEquals("Oats", row.findViewById<TextView>(R.id.favoriteNameTextView).text.toString())
        row.performClick()
        // The favourite is removed from the amount step of the picked item.
        tapMenuItem(activity, "Oats", R.id.menu_remove_favorite_food_item)
        // Waits until the database holds no favourites and the step offers adding a favourite
        // again.
        await { favorites(activity).isEmpty() && offered(activity, R.id.menu_favorite_food_item) }

        activity.findViewById<EditText>(R.id.amount_edit_text).setText("50")
        // 50 g of Oats at 380 kcal per 100 g: 380 × 50 / 100 = 190 kcal, shown on the save button.
        await { text(activity, R.id.save) == "190 kcal" }
        click(activity, R.id.save)
        // Saving returns to the dashboard, where the breakfast panel must show the logged 190
        // kcal.
        await { activity.findViewById<View>(R.id.fragment_dashboard_breakfast_panel) != null }
        val breakfast = activity.findViewById<View>(R.id.fragment_dashboard_breakfast_panel)
        await { breakfast.findViewById<TextView>(R.id.meal_entries_calories)?.text?.toString() == "190 kcal" }
    }

    @Test
    fun anIgnoredItemIsLeftOutOfANewSearchUntilItIsUnignored() = onTab(0, ::favorite) { activity ->
        search(activity, "Oats")
        await { activity.findViewById<RecyclerView>(R.id.foodItemsRecyclerView).childCount == 1 }
        activity.findViewById<RecyclerView>(R.id.foodItemsRecyclerView).getChildAt(0).performClick()
        // The ignore action is taken from the amount step of the item.
        tapMenuItem(activity, "Oats", R.id.menu_ignore_food_item)
        await { offered(activity, R.id.menu_unignore_food_item) }
        click(activity, R.id.cancel)
        await { destination(activity) == R.id.searchFoodItemFragment && activity.findViewById<View>(R.id.queryEditText) != null }
        search(activity, "Oats")
        // After ignoring, the same search shows the no-results view.
        await { activity.findViewById<View>(R.id.noResultsView).isShown }

        // The favourites tab still lists the ignored item, so it can be unignored from there.
        selectTab(activity, 2)
        firstFavorite(activity).performClick()
        tapMenuItem(activity, "Oats", R.id.menu_unignore_food_item)
        await { offered(activity, R.id.menu_ignore_food_item) }
        click(activity, R.id.cancel)
        // Cancel goes back to the favourites screen, and Back then returns to the search screen.
        await { destination(activity) == R.id.favoritesFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        await { destination(activity) == R.id.searchFoodItemFragment && activity.findViewById<View>(R.id.queryEditText) != null }
        search(activity, "Oats")
        // Once unignored, Oats is found again.
        await { activity.findViewById<RecyclerView>(R.id.foodItemsRecyclerView).childCount == 1 }
    }

    @Test
    fun aPickedCatalogueProductIsLoggedToAnalytics() = onTab(3) { activity ->
        await { destination(activity) == R.id.productsFragment && (activity.findViewById<RecyclerView>(R.id.products_list)?.childCount ?: 0) > 0 }
        activity.findViewById<RecyclerView>(R.id.products_list).getChildAt(0).findViewById<View>(R.id.productAddMealIcon).performClick()
        // The tap must log a select-content event naming the product, and must start a view intent
        // for the product's page.
        val event = Firebase.analytics.loggedEvents.last()
        assertEquals(FirebaseAnalytics.Event.SELECT_CONTENT, event.name)
        assertEquals("Rolled oats", event.parameters.getString(FirebaseAnalytics.Param.ITEM_NAME))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://www.example.com/products/rolled-oats", started.dataString)
    }

    @Test
    fun anUnknownBarcodeCreatesItsFoodItemThroughTheServingAndNutritionFactsSteps() = onTab(1, ::grantCamera) { activity ->
        scan(activity, "4006381333931").performClick()
        await { destination(activity) == R.id.createFoodItemBarcodeFragment && text(activity, R.id.fs_serving_grams_servings) == "100 g" }
        // Edit opens the form that holds the name, grams and macro fields.
        click(activity, R.id.button_edit)
        await { activity.findViewById<View>(R.id.addFoodBtn) != null }
        mapOf(R.id.name to "Quark", R.id.grams to "67", R.id.protein to "12", R.id.fat to "0.2", R.id.carbs to "4")
            .forEach { (id, value) -> activity.findViewById<EditText>(id).setText(value) }
        click(activity, R.id.addFoodBtn)

        await { destination(activity) == R.id.provideFoodItemAmountFragment && text(activity, R.id.name) == "Quark" }
        // Reads the database directly to check that the new item was stored under the scanned
        // barcode.
        val stored = runBlocking { activity.activityComponent.appDatabase().foodItemDao().findByBarcode(BarcodeDto("4006381333931")) }
        assertEquals(FoodItem.create("Quark", 67f, protein = 12f, carbs = 4f, fats = 0.2f), stored.getOrNull()?.let(FoodItem::fromFoodItem))
    }
}
