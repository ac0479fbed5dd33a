/*
 * Checks the copy screen end to end. Entries are logged for the previous day by moving the shared
 * selected date back, storing through the log use case, and moving the date forward again. The
 * dashboard menu then opens the copy screen. Its day list is measured and laid out by hand so a
 * row exists to click, and its copy button logs that day's entries on today. Every wait advances
 * the main looper and sleeps in turn, up to a fixed number of tries, and fails with a message
 * naming what was awaited.
 */
package com.talvitra.meallists

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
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
 * The copy screen, opened from the dashboard: it lists the earlier logged days, shows the chosen
 * day's entries per meal, and logs them again on the dashboard's selected day.
 */
@RunWith(RobolectricTestRunner::class)
class CopyMealEntriesTest {

    @Test
    fun copiesAPastDaysMealsOntoTheSelectedDay() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val component = activity.activityComponent
            val dates = component.selectedDateProvider()
            // Today is captured before the date is moved, so copies can be found by date later.
            val today = dates.getSelectedDate()
            idle()

            // Yesterday: oats for breakfast and rice for dinner.
            dates.selectPreviousDay()
            val yesterday = dates.getSelectedDate()
            runBlocking {
                store(component, MealType.BREAKFAST, FoodItem.create("Oats", calories = 380f, protein = 13f, carbs = 60f, fats = 7f), 50f)
                store(component, MealType.DINNER, FoodItem.create("Rice", calories = 130f, protein = 3f, carbs = 28f, fats = 0f), 200f)
            }
            // Returns to today, the day the copies are to be logged on.
            dates.selectNextDay()
            idle()

            val menu = activity.findViewById<Toolbar>(R.id.fragment_dashboard_toolbar).menu
            // The copy action is awaited as visible before it is fired.
            awaitUntil("copy offered once an entry is logged") { menu.findItem(R.id.dashboard_menu_duplicate).isVisible }
            menu.performIdentifierAction(R.id.dashboard_menu_duplicate, 0)
            val days = awaitView<RecyclerView>(activity, R.id.meal_entries_recycler)
            awaitUntil("the earlier day is listed") { days.adapter?.itemCount == 1 }
            // The list's rows exist only after a layout pass, so the list is measured at 1080 px
            // wide with unbounded height and laid out at that size before its first row is
            // clicked.
            days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            days.layout(0, 0, 1080, days.measuredHeight)
            days.getChildAt(0).performClick()

            val breakfast = activity.findViewById<View>(R.id.breakfast_container)
            val dinner = activity.findViewById<View>(R.id.dinner_container)
            val lunch = activity.findViewById<View>(R.id.lunch_container)
            awaitUntil("breakfast and dinner sections shown") {
                // Only meals with entries show: breakfast and dinner were logged, lunch was not,
                // so lunch must be gone.
                breakfast.visibility == View.VISIBLE && dinner.visibility == View.VISIBLE && lunch.visibility == View.GONE
            }
            assertEquals(1, breakfast.findViewById<RecyclerView>(R.id.duplicate_meal_entries_list).adapter?.itemCount)
            // 380 kcal per 100 g × 50 g / 100 = 190 kcal for the oats breakfast.
            assertEquals("190 kcal", breakfast.findViewById<TextView>(R.id.duplicate_meal_calories_text).text.toString())

            activity.findViewById<View>(R.id.extra_button).performClick()
            awaitUntil("both entries logged on the selected day") {
                // Today must gain exactly the two copied entries; the count is polled because the
                // copy is written off the main thread.
                runBlocking { component.mellaRenRepository().getAllMeals() }.count { it.localDate == today } == 2
            }
            val copied = runBlocking { component.mellaRenRepository().getAllMeals() }.filter { it.localDate == today }
            assertEquals(setOf(MealType.BREAKFAST, MealType.DINNER), copied.map { it.mealType }.toSet())
            // Yesterday still holds its two entries, so copying adds entries and leaves the source
            // day as it was.
            assertEquals(2, runBlocking { component.mellaRenRepository().getAllMeals() }.count { it.localDate == yesterday })

            // Back on the dashboard, whose breakfast list now shows the copy.
            awaitUntil("back on the dashboard with the copied breakfast") {
                // The copy button gone means the copy screen has closed; the dashboard's breakfast
                // must then show the same 190 kcal.
                activity.findViewById<View>(R.id.extra_button) == null &&
                    activity.findViewById<View>(R.id.fragment_dashboard_breakfast_panel)
                        ?.findViewById<TextView>(R.id.meal_entries_calories)?.text.toString() == "190 kcal"
            }
        }
    }

    private suspend fun store(component: app.di.ActivityComponent, mealType: MealType, food: FoodItem, grams: Float) {
        // The meal type is set first, since the log call below takes only the item and amount and
        // no meal of its own.
        component.mealTypeViewModel().setMealType(mealType)
        val id = component.appDatabase().foodItemDao().insertFoodItem(FoodItemDto(food))
        // Delegates all nutrition values to food and adds the new row id and the gram amount, the
        // shape the log use case takes.
        val amount = object : FoodItemIdAmount, FoodItem by food {
            override val id: FoodItem.FoodItemId = FoodItemDto.IdDto(id)
            override val amount: FoodItem.Amount = FoodItem.Amount.Dto(grams)
        }
        component.createMellaRenUseCase()(amount).getOrThrow()
    }

    /**
     * Runs main-looper tasks due within the next 100 ms of looper time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Up to 150 tries, each idling the looper and then sleeping 20 ms of real time, so a view
     * built after flows on other threads is still found.
     */
    private fun <T : View> awaitView(activity: MainActivity, id: Int): T {
        repeat(150) {
            idle()
            activity.findViewById<T>(id)?.let { return it }
            Thread.sleep(20)
        }
        // fail is not typed as Nothing in Kotlin, so the throw lets the function end without
        // returning a T.
        fail("view not shown: ${activity.resources.getResourceEntryName(id)}")
        throw AssertionError()
    }

    /** The screen updates from database flows off the main thread; waits for them a while. */
    private fun awaitUntil(what: String, condition: () -> Boolean) {
        // The same 150 tries as awaitView; the condition is checked right after each idle, before
        // the sleep.
        repeat(150) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out: $what")
    }
}
