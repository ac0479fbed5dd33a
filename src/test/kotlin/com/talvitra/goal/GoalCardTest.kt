/*
 * Drives the dashboard's goal card in a Robolectric MainActivity. Each test stores data through
 * the activity's component, either a use case or the database DAOs, and then polls the views with
 * await until the card catches up, because the screens update asynchronously. The card is the
 * first child of its panel. storedGoal reads the selected day's goal back from the database, so a
 * test can compare what is stored with what is shown. The third test follows the card's action to
 * the calories screen, steps the goal and its macro split, and saves back to the dashboard.
 */
package com.talvitra.goal

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.navigation.fragment.NavHostFragment
import app.activity.data.ActivityEntity
import app.activity.data.CalKgMinDto
import app.bodyweight.entity.BodyWeightEntity
import app.dto.ActivityRecordEntity
import app.dto.DurationDto
import app.macros.MacrosAmounts
import com.google.android.material.slider.RangeSlider
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.await
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The diary's daily goal card: the day's goal against what was eaten (job 60), activity calories
 * added to the goal or not (job 49), and its action to change the goal (job 62).
 */
@RunWith(RobolectricTestRunner::class)
class GoalCardTest {

    /**
     * The panel holds the card as its first child; getChildAt(0) gives null while the panel is
     * empty, so callers use it inside await.
     */
    private fun MainActivity.card(): View = (findViewById<ViewGroup>(R.id.fragment_dashboard_briberex_panel)).getChildAt(0)

    /**
     * Stores a goal for the selected day with fixed macro grams; getOrThrow makes a failed write
     * fail the test at once instead of leaving the card to time out.
     */
    private fun MainActivity.storeGoal(calories: Float) = runBlocking {
        activityComponent.createBribeRexLocalUseCase()
            .createLocal(MacrosAmounts.Dto(calories, 100f, 250f, 70f), activityComponent.selectedDateProvider().getSelectedDate())
            .getOrThrow()
    }

    /**
     * Takes the first value of the selected day's goal flow, which is null when that day has no
     * stored goal.
     */
    private fun MainActivity.storedGoal(): MacrosAmounts? = runBlocking {
        activityComponent.appDatabase().bribeRexDao().bribeRexFor(activityComponent.selectedDateProvider().getSelectedDate()).first()
    }

    @Test
    fun theCardShowsWhatIsLeftOfTheDaysGoalOnceThereIsOne() = onDashboard { activity ->
        await { activity.card().visibility == View.GONE }
        activity.storeGoal(2000f)
        activity.logOats()

        // The logged oats make up 190 kcal, so the card reads 2000 - 190 = 1810 left.
        await { activity.card().visibility == View.VISIBLE && activity.text(R.id.nutrition_limit_container_calories_amount) == "1810 kcal left of 2000 kcal" }
    }

    @Test
    fun theSwitchAddsTheDaysActivityCaloriesToTheGoalOrNot() = onDashboard { activity ->
        activity.storeGoal(2000f)
        // Body weight, activity and record are all stored for the same selected day, so the card
        // counts the record against that day's goal.
        runBlocking {
            val day = activity.activityComponent.selectedDateProvider().getSelectedDate()
            val database = activity.activityComponent.appDatabase()
            database.bodyWeightRepository().saveBodyWeight(BodyWeightEntity(day, BodyWeightEntity.WeightValue(80f)))
            val running = database.activityDao().insertActivity(ActivityEntity("Running", CalKgMinDto(0.15f)))
            database.activityRecordDao().insert(ActivityRecordEntity(running, DurationDto(30), day))
        }
        val switch = activity.findViewById<SwitchCompat>(R.id.compensation_switch)
        // 0.15 kcal/kg/min × 80 kg × 30 min, added while the switch is on.
        await { activity.text(R.id.nutrition_limit_container_calories_amount).endsWith("of 2360 kcal") && switch.isChecked }
        // With the switch on, the compensation label shows the added 360 kcal on its own, apart
        // from the total.
        assertEquals("+360 kcal from activities", activity.text(R.id.compensation_calories))

        // Turning the switch off takes the 360 kcal back out and leaves the stored 2000 kcal;
        // turning it on again restores 2360.
        switch.performClick()
        await { activity.text(R.id.nutrition_limit_container_calories_amount).endsWith("of 2000 kcal") && !switch.isChecked }
        switch.performClick()
        await { activity.text(R.id.nutrition_limit_container_calories_amount).endsWith("of 2360 kcal") }
    }

    @Test
    fun theCardsActionChangesTheGoalsCaloriesAndSplitAndResetsIt() = onDashboard { activity ->
        val navController = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        // After the reset the card shows the default profile's computed goal instead of a stored
        // one.
        runBlocking { activity.activityComponent.bribeRexUseCase().resetBribeRex() }
        // The default profile: (10 × 70 + 6.25 × 170 - 5 × 30 - 161) × 1.45 - 1100 × 0.5 kcal.
        await { activity.card().visibility == View.VISIBLE }
        activity.click(R.id.nutrition_limit_container_action_button)
        // The formula above gives 1554.675 kcal, which this screen shows rounded as 1555.
        await { navController.currentDestination?.id == R.id.bribeRexCaloriesFragment && activity.text(R.id.briberex_calories_goal) == "1555 kcal" }

        activity.click(R.id.briberex_calories_plus)
        // Each plus adds 100 kcal, so 1554.675 becomes 1654.675 and shows as 1655; waiting for a
        // stored total above 1600 makes sure the write has landed before the exact check below.
        await { activity.text(R.id.briberex_calories_goal) == "1655 kcal" && activity.storedGoal()!!.caloriesTotal > 1600f }
        assertEquals(1654.7f, activity.storedGoal()!!.caloriesTotal, 0.1f)

        // The split's slider from the keyboard: pick a point, then move it on by five.
        val slider = activity.findViewById<RangeSlider>(R.id.briberex_calories_macros)
        // The slider's two thumbs split the calories into three parts, so two values mean the
        // split has loaded.
        await { slider.values.size == 2 }
        // Keeps the thumb positions so the wait below can tell that the keys moved one of them.
        val before = slider.values
        listOf(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER).forEach { slider.key(it) }
        repeat(5) { slider.key(KeyEvent.KEYCODE_DPAD_RIGHT) }
        await {
            val goal = activity.storedGoal()!!
            // The stored grams follow the split: protein up to the first point, fats above the second.
            slider.values != before && Math.abs(goal.proteinAmount * 4f / goal.caloriesTotal * 100f - slider.values[0]) < 1f &&
                Math.abs(goal.fatsAmount * 9f / goal.caloriesTotal * 100f - (100f - slider.values[1])) < 1f
        }

        activity.click(R.id.briberex_calories_save)
        await { navController.currentDestination?.id == R.id.dashboardFragment }
        // For the same stored 1654.675 kcal the dashboard shows 1654, where the calories screen
        // showed 1655; nothing is eaten, so all of it is left.
        await { activity.text(R.id.nutrition_limit_container_calories_amount) == "1654 kcal left of 1654 kcal" }
    }

    /**
     * Sends a full key press, down and then up, directly to this view.
     */
    private fun View.key(code: Int) {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }
}
