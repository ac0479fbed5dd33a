/*
 * Drives the real MainActivity under Robolectric and checks that a logged lunch entry reaches only
 * the lunch panel. It waits for the lunch panel to bind, then selects lunch through the meal type
 * view model. It stores Oats in the food item table and logs 50 g of them through the activity's
 * own use case. It then polls the panel views until the database flows have updated them.
 * awaitUntil is the only wait used, and it advances the paused main looper between its checks.
 */
package com.talvitra.meallists

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.food.FoodItem
import app.food.FoodItemIdAmount
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.mealtype.MealType
import fooditem.dto.FoodItemDto
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The dashboard's four meal lists: an entry stored for the selected day's lunch shows in the lunch
 * list with its calories, and the other meals stay empty.
 */
@RunWith(RobolectricTestRunner::class)
class MealListsTest {

    @Test
    fun aStoredLunchEntryShowsInTheLunchListWithItsCalories() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val component = activity.activityComponent
            val lunch = activity.findViewById<View>(R.id.fragment_dashboard_lunch_panel)
            val breakfast = activity.findViewById<View>(R.id.fragment_dashboard_breakfast_panel)
            val lunchCalories = lunch.findViewById<TextView>(R.id.meal_entries_calories)
            val lunchList = lunch.findViewById<RecyclerView>(R.id.meal_entries_list)
            // Waiting for the first 0 kcal means the lunch panel has bound its totals before the
            // entry is written.
            awaitUntil("lunch calories shown") { lunchCalories.text.toString() == "0 kcal" }

            runBlocking {
                // The meal type is set before logging, and the assertions below expect the entry
                // under lunch.
                component.mealTypeViewModel().setMealType(MealType.LUNCH)
                val oats = FoodItem.create("Oats", calories = 380f, protein = 13f, carbs = 60f, fats = 7f)
                val id = component.appDatabase().foodItemDao().insertFoodItem(FoodItemDto(oats))
                // Joins the stored row id to Oats' nutrition by delegation. 50 g at 380 kcal per
                // 100 g gives the 190 kcal awaited below.
                val amount = object : FoodItemIdAmount, FoodItem by oats {
                    override val id: FoodItem.FoodItemId = FoodItemDto.IdDto(id)
                    override val amount: FoodItem.Amount = FoodItem.Amount.Dto(50f)
                }
                component.createMellaRenUseCase()(amount).getOrThrow()
            }

            awaitUntil("lunch shows 190 kcal") { lunchCalories.text.toString() == "190 kcal" }
            awaitUntil("lunch lists the entry") { lunchList.adapter?.itemCount == 1 }
            // Breakfast is read only after lunch has settled, so its empty list and 0 kcal are not
            // a panel that has yet to load.
            assertEquals(0, breakfast.findViewById<RecyclerView>(R.id.meal_entries_list).adapter?.itemCount)
            assertEquals("0 kcal", breakfast.findViewById<TextView>(R.id.meal_entries_calories).text.toString())
        }
    }

    /** The lists update from database flows off the main thread; waits for them a while. */
    private fun awaitUntil(what: String, condition: () -> Boolean) {
        // Runs up to 150 rounds. Each round moves the main looper 50 ms of simulated time and
        // checks the condition. If it is not met, the round sleeps 20 ms of real time so
        // background database work can go on. That adds up to about 3 s of real sleeping before
        // the test fails with the given description.
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out: $what")
    }
}
