/*
 * Edits and deletes lunch entries through the dashboard in a Robolectric MainActivity. store
 * writes entries directly through the create use case, bypassing the add screens. The tests then
 * work through the list, the amount screen and the dialogs, and check both the shown calories and
 * the rows in the database. The file's own await drives the main looper and sleeps between tries,
 * because the screens follow database flows on other threads. onDashboard waits for the lunch
 * panel to show 0 kcal, so entries are stored only once the dashboard is up.
 */
package com.talvitra.hedit

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.food.FoodItem
import app.food.FoodItemIdAmount
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.mealtype.MealType
import fooditem.dto.FoodItemDto
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * A lunch entry of the selected day, from the dashboard's lunch list: tapping it opens the amount
 * screen, where 50 g becomes 100 g and the list shows twice the calories; its remove button and
 * the meal's close icon delete entries through their dialogs.
 */
@RunWith(RobolectricTestRunner::class)
class MealEntryEditDeleteTest {

    @Test
    fun editingDoublesTheCaloriesAndRemovingEmptiesTheList() = onDashboard { activity ->
        store(activity, 50f)
        // 50 g at 380 kcal per 100 g is 190 kcal, in one row.
        await { lunchCalories(activity) == "190 kcal" && lunchList(activity).childCount == 1 }

        lunchList(activity).getChildAt(0).performClick()
        await { activity.findViewById<EditText>(R.id.amount_edittext)?.text?.toString() == "50" }
        // Tapping an entry opens the amount screen for editing, prefilled with its 50 g.
        assertEquals(R.id.specifyFoodItemAmountFragment, navController(activity).currentDestination?.id)
        activity.findViewById<EditText>(R.id.amount_edittext).setText("100")
        // 100 g shows as 380 kcal on the button, which also saves.
        await { activity.findViewById<Button>(R.id.totalAmount).text.toString() == "380 kcal" }
        activity.findViewById<Button>(R.id.totalAmount).performClick()

        await { navController(activity).currentDestination?.id == R.id.dashboardFragment && lunchCalories(activity) == "380 kcal" }
        await { lunchList(activity).childCount == 1 }
        // The stored row now holds 100 g, and no second row was added.
        assertEquals(100f, runBlocking { activity.activityComponent.appDatabase().mellaRenFoodItemDao().getAllMeals() }
            .single().foodItemAmount.amount.amount, 0.001f)

        lunchList(activity).getChildAt(0).findViewById<View>(R.id.meal_entry_remove).performClick()
        // The remove button asks first; the entry goes only after the dialog's positive button.
        answerDialog(activity)

        await { lunchCalories(activity) == "0 kcal" && lunchList(activity).adapter?.itemCount == 0 }
        assertTrue(runBlocking { activity.activityComponent.appDatabase().mellaRenFoodItemDao().getAllMeals() }.isEmpty())
    }

    @Test
    fun theMealsCloseIconDeletesAllItsEntries() = onDashboard { activity ->
        store(activity, 50f)
        // A second item needs another name because names are unique; together the two rows give
        // 190 + 380 = 570 kcal.
        store(activity, 100f, "Rolled oats")
        await { lunchCalories(activity) == "570 kcal" && lunchList(activity).childCount == 2 }
        val chip = activity.findViewById<View>(R.id.fragment_dashboard_lunch_panel)
            .findViewById<com.google.android.material.chip.Chip>(R.id.meal_entries_calories)
        // The wait covers the chip showing its close icon once the lunch entries are listed.
        await { chip.isCloseIconVisible }

        // The chip's close icon hands on every entry of the meal.
        chip.performCloseIconClick()
        answerDialog(activity)

        await { lunchCalories(activity) == "0 kcal" && lunchList(activity).adapter?.itemCount == 0 }
        assertTrue(runBlocking { activity.activityComponent.appDatabase().mellaRenFoodItemDao().getAllMeals() }.isEmpty())
    }

    private fun answerDialog(activity: MainActivity) {
        // Waits for a dialog to be showing, then confirms the latest one.
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Builds the activity, waits for the empty lunch panel before running the block, and closes
     * the activity afterwards.
     */
    private fun onDashboard(block: (MainActivity) -> Unit) {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            await { lunchCalories(activity) == "0 kcal" }
            block(activity)
        }
    }

    /** Stores oats (380 kcal per 100 g; food item names are unique) for the selected day's lunch, the way the add screens do. */
    private fun store(activity: MainActivity, grams: Float, name: String = "Oats") = runBlocking {
        val component = activity.activityComponent
        // Lunch becomes the selected meal before the use case runs, so the entry is filed there.
        component.mealTypeViewModel().setMealType(MealType.LUNCH)
        val oats = FoodItem.create(name, calories = 380f, protein = 13f, carbs = 60f, fats = 7f)
        // The insert returns the new row's id, which the entry needs.
        val id = component.appDatabase().foodItemDao().insertFoodItem(FoodItemDto(oats))
        // The entry takes every FoodItem value from the item by delegation and overrides only the
        // id, with the stored one, and the amount, with the grams.
        val amount = object : FoodItemIdAmount, FoodItem by oats {
            override val id: FoodItem.FoodItemId = FoodItemDto.IdDto(id)
            override val amount: FoodItem.Amount = FoodItem.Amount.Dto(grams)
        }
        component.createMellaRenUseCase()(amount).getOrThrow()
    }

    private fun navController(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    private fun lunchPanel(activity: MainActivity): View? = activity.findViewById(R.id.fragment_dashboard_lunch_panel)
    private fun lunchCalories(activity: MainActivity) =
        lunchPanel(activity)?.findViewById<TextView>(R.id.meal_entries_calories)?.text?.toString()
    /**
     * The !! fails at once if the lunch panel is missing; callers reach it only after
     * lunchCalories has been awaited.
     */
    private fun lunchList(activity: MainActivity): RecyclerView =
        lunchPanel(activity)!!.findViewById(R.id.meal_entries_list)

    /** The screens update from database flows off the main thread; waits for them a while. */
    private fun await(condition: () -> Boolean) {
        // Up to 150 tries; each one advances the main looper's clock by 50 ms, running whatever is
        // due, then sleeps 20 ms for the other threads.
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // A condition that throws, for instance on a view that does not exist yet, counts as
            // not met.
            if (runCatching(condition).getOrDefault(false)) return
            Thread.sleep(20)
        }
        // One last evaluation outside runCatching, so a throwing condition fails with its own
        // exception and a false one fails with this message.
        assertTrue("condition not met in time", condition())
    }
}
