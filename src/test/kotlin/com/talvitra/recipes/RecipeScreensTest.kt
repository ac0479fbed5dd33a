/*
 * Drives MainActivity under Robolectric through the recipe screens by clicking views and entering
 * text. Data goes in through the activity's component, that is its use cases and database. await
 * polls until the views catch up with the database flows. onMainActivity builds and closes the
 * activity for each test. onPorridge also stores a 50 g Oats recipe and opens it from the Recipes
 * tab, so four tests start on that recipe's screen.
 */
package com.talvitra.recipes

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.navigation.fragment.NavHostFragment
import app.food.FoodItem
import app.food.FoodItemIdAmount
import app.recipe.db.RecipeEntity
import app.recipe.db.RecipeFoodItemEntity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.await
import com.talvitra.mealtype.MealType
import fooditem.dto.FoodItemDto
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Jobs 25, 26 and 33 to 36 from MainActivity: a meal's Summary makes a recipe, the bottom bar's
 * Recipes tab lists the recipes, and a recipe's screen shows one portion, logs portions, deletes
 * and shares it. Oats have 380 kcal, 13 g protein, 60 g carbs and 7 g fats per 100 g.
 */
@RunWith(RobolectricTestRunner::class)
class RecipeScreensTest {

    /**
     * For 50 g of Oats: 380 / 2 = 190 kcal, 13 / 2 = 6.5 g protein, 60 / 2 = 30.0 g carbs and 7 /
     * 2 = 3.5 g fats. The text keeps one decimal place for each macro.
     */
    private val onePortion = "1 ingredients; one portion: 190 kcal, protein 6.5 g, carbs 30.0 g, fats 3.5 g"

    @Test
    fun aMealsSummaryMakesARecipeOfTwoPortions() = onMainActivity { activity ->
        val component = activity.activityComponent
        runBlocking {
            val oats = FoodItem.create("Oats", calories = 380f, protein = 13f, carbs = 60f, fats = 7f)
            // 100 g of Oats are logged for the selected day, and the summary checked below sits on
            // the breakfast panel.
            val id = component.appDatabase().foodItemDao().insertFoodItem(FoodItemDto(oats))
            component.createMellaRenUseCase()(object : FoodItemIdAmount, FoodItem by oats {
                override val id: FoodItem.FoodItemId = FoodItemDto.IdDto(id)
                override val amount: FoodItem.Amount = FoodItem.Amount.Dto(100f)
            }).getOrThrow()
        }
        val summary = activity.findViewById<View>(R.id.fragment_dashboard_breakfast_panel).findViewById<View>(R.id.meal_entries_empty_duplicate)
        // Waits until the breakfast panel shows the entry's summary view before clicking it.
        await { summary.visibility == View.VISIBLE }
        summary.performClick()

        await { activity.findViewById<EditText>(R.id.create_recipe_name) != null }
        activity.findViewById<EditText>(R.id.create_recipe_name).setText("Porridge")
        activity.findViewById<EditText>(R.id.create_recipe_portions).setText("2")
        // 2 portions of the 100 g entry give 50 g each, so the preview must show exactly the
        // one-portion text before saving.
        await { activity.findViewById<TextView>(R.id.create_recipe_preview).text.toString() == onePortion }
        activity.findViewById<View>(R.id.create_recipe_save).performClick()

        // Saving opens the new recipe, with its toolbar titled Porridge and one ingredient row.
        await { title(activity) == "Porridge" && ingredients(activity).childCount == 1 }
        assertEquals(R.id.specifyRecipePortionsFragment, destination(activity))
        // The row shows 50 g, which is 100 g split over 2 portions.
        assertEquals("50 g", ingredients(activity).getChildAt(0).findViewById<TextView>(android.R.id.text2).text.toString())
    }

    @Test
    fun theRecipesTabListsTheRecipesAndOpensOne() = onMainActivity { activity ->
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.recipeListFragment
        // Before anything is stored the tab shows its empty view. Storing afterwards checks that
        // the list reacts to the database.
        await { activity.findViewById<View>(R.id.recipes_empty)?.visibility == View.VISIBLE }
        storePorridge(activity)
        await { recipes(activity).childCount == 1 && activity.findViewById<View>(R.id.recipes_empty).visibility == View.GONE }
        // Each row is a single TextView that holds the recipe name.
        assertEquals("Porridge", (recipes(activity).getChildAt(0) as TextView).text.toString())
        recipes(activity).getChildAt(0).performClick()
        await { title(activity) == "Porridge" }
        assertEquals(R.id.specifyRecipePortionsFragment, destination(activity))
    }

    @Test
    fun aRecipeShowsOnePortionAndItsIngredientAmounts() = onPorridge { activity ->
        await { activity.findViewById<TextView>(R.id.recipe_nutrition).text.toString() == onePortion }
        val row = ingredients(activity).getChildAt(0)
        assertEquals("Oats", row.findViewById<TextView>(android.R.id.text1).text.toString())
        assertEquals("50 g", row.findViewById<TextView>(android.R.id.text2).text.toString())
    }

    @Test
    fun loggingTwoPortionsAddsTheirAmountsToTheSelectedMeal() = onPorridge { activity ->
        activity.activityComponent.mealTypeViewModel().setMealType(MealType.DINNER)
        activity.findViewById<EditText>(R.id.recipe_portions).setText("2")
        activity.findViewById<View>(R.id.recipe_log_portions).performClick()

        await { destination(activity) == R.id.dashboardFragment }
        val entry = runBlocking { activity.activityComponent.appDatabase().mellaRenFoodItemDao().getAllMeals() }.single()
        assertEquals(MealType.DINNER, entry.mealType)
        assertEquals(activity.activityComponent.selectedDateProvider().getSelectedDate(), entry.localDate)
        // 2 portions of 50 g make one 100 g entry.
        assertEquals(100f, entry.foodItemAmount.amount.amount, 0.001f)
    }

    @Test
    fun deletingARecipeLeavesTheEmptyList() = onPorridge { activity ->
        menu(activity, R.id.recipe_menu_delete)
        // Deleting asks for confirmation first, and the positive button confirms it.
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        await { destination(activity) == R.id.recipeListFragment && activity.findViewById<View>(R.id.recipes_empty)?.visibility == View.VISIBLE }
        assertEquals(0, recipes(activity).childCount)
        // The recipe is gone from the database list as well, not only from the screen.
        assertTrue(runBlocking { activity.activityComponent.appDatabase().recipeDao().observeRecipeList().first() }.isEmpty())
        // The deleted recipe's screen went with it: back leads to the diary.
        activity.onBackPressedDispatcher.onBackPressed()
        await { destination(activity) == R.id.dashboardFragment }
    }

    @Test
    fun sharingARecipeOffersItsJsonFile() = onPorridge { activity ->
        menu(activity, R.id.recipe_menu_share)
        // Filled from inside await, which only takes a condition.
        var request: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // The share action starts an activity for result. Its intent wraps the send intent under
        // EXTRA_INTENT, the way a chooser intent does.
        await { shadowOf(activity).nextStartedActivityForResult?.also { request = it } != null }
        @Suppress("DEPRECATION")
        val send = request!!.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/json", send.type)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared file lives in the cache directory under exports and is named by the URI's
        // last segment.
        val json = java.io.File(java.io.File(activity.cacheDir, "exports"), uri.lastPathSegment!!).readText()
        // The file holds the aggregated export format, and its single recipe entry is the shared
        // one.
        val recipe = activity.activityComponent.aggregatedDataSerializer().deserialize(json).getOrNull()!!.recipeFoodItems.single()
        assertEquals("Porridge", recipe.name)
        assertEquals(listOf("Oats" to 50f), recipe.foodItems.map { it.name to it.amount.amount })
        // Answers the pending request with a cancel, as dismissing the share sheet would.
        shadowOf(activity).receiveResult(request!!.intent, Activity.RESULT_CANCELED, null)
    }

    /** A recipe of 50 g of oats a portion, stored the way the recipe use cases do. */
    private fun storePorridge(activity: MainActivity) = runBlocking {
        val component = activity.activityComponent
        val recipeId = component.createRecipeUseCase()(RecipeEntity("Porridge")).getOrThrow()
        val oats = FoodItemDto.IdDto(component.appDatabase().foodItemDao().insert(FoodItemDto("Oats", 380f, 13f, 60f, 7f)))
        // The screens show this stored amount as one portion's 50 g, so it is stored per portion.
        component.appDatabase().recipeFoodItemsDao().insert(RecipeFoodItemEntity(recipeId, oats, FoodItem.Amount.Dto(50f)))
    }

    /** Stores the porridge and opens it from the Recipes tab. */
    private fun onPorridge(block: (MainActivity) -> Unit) = onMainActivity { activity ->
        storePorridge(activity)
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.recipeListFragment
        // recipes_list may not exist until the tab's screen is shown, hence the safe call.
        await { activity.findViewById<LinearLayout>(R.id.recipes_list)?.childCount == 1 }
        recipes(activity).getChildAt(0).performClick()
        // Opening the row counts as done once the recipe screen's title and its single ingredient
        // are bound.
        await { title(activity) == "Porridge" && ingredients(activity).childCount == 1 }
        block(activity)
    }

    private fun onMainActivity(block: (MainActivity) -> Unit) {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // setup() brings the activity to resumed, and use closes the controller after the block
        // ends.
        Robolectric.buildActivity(MainActivity::class.java).setup().use { block(it.get()) }
    }

    private fun destination(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController.currentDestination?.id

    private fun title(activity: MainActivity) = activity.findViewById<Toolbar>(R.id.recipe_toolbar)?.title?.toString()
    private fun recipes(activity: MainActivity): LinearLayout = activity.findViewById(R.id.recipes_list)
    private fun ingredients(activity: MainActivity): LinearLayout = activity.findViewById(R.id.recipe_ingredients)
    /**
     * performIdentifierAction runs the menu item's action as a tap would, without opening the
     * toolbar menu.
     */
    private fun menu(activity: MainActivity, id: Int) = activity.findViewById<Toolbar>(R.id.recipe_toolbar).menu.performIdentifierAction(id, 0)
}
