package com.talvitra.factsearch

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.activity.data.ActivityEntity
import app.activity.data.CalKgMinDto
import app.bodyweight.entity.BodyWeightEntity
import com.talvitra.MainActivity
import com.talvitra.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The activity search (job 37) and creating a custom activity (job 39), opened from the dashboard
 * through the graph's search_activity action, as DurationNavigator fires it.
 */
@RunWith(RobolectricTestRunner::class)
class ActivitySearchAndCreateTest {

    @Test
    fun searchShowsTheStoredActivitiesMatchingTheTypedNameAndRecordsTheTerm() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val component = activity.activityComponent
            runBlocking {
                component.activityDao().insertActivity(ActivityEntity("Swimming", CalKgMinDto(0.1f)))
                component.activityDao().insertActivity(ActivityEntity("Rowing", CalKgMinDto(0.12f)))
            }
            openSearch(activity)

            activity.findViewById<EditText>(R.id.search_input).setText("swim")

            val results = activity.findViewById<ViewGroup>(R.id.activities_recycler)
            awaitTrue { results.visibility == View.VISIBLE && texts(results).contains("Swimming") }
            assertTrue("Rowing" !in texts(results))
            val terms = runBlocking { component.searchTermRepository().getRecords().first() }
            assertEquals(listOf("swim"), terms.map { it.state.value })
        }
    }

    @Test
    fun creatingAnActivityThroughItsStepsStoresIt() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val component = activity.activityComponent
            runBlocking {
                component.appDatabase().bodyWeightRepository()
                    .saveBodyWeight(BodyWeightEntity(LocalDate(2026, 3, 14), BodyWeightEntity.WeightValue(80f)))
            }
            val nav = openSearch(activity)

            activity.findViewById<View>(R.id.back).performClick()
            awaitTrue { nav.currentDestination?.id == R.id.activityNameFragment }
            activity.findViewById<EditText>(R.id.fragment_create_recipe_name_name_text_input_edit_text).setText("Kayaking")
            idle()
            activity.findViewById<View>(R.id.fragment_create_recipe_name_next_button).performClick()
            awaitTrue { nav.currentDestination?.id == R.id.activityWeightFragment }
            val weight = activity.findViewById<TextView>(R.id.text_number)
            awaitTrue { weight.text.toString() == "80" }

            activity.findViewById<View>(R.id.button_plus_ten).performClick()
            awaitTrue { weight.text.toString() == "90" }
            activity.findViewById<View>(R.id.buttonRight).performClick()

            awaitTrue { nav.currentDestination?.id == R.id.searchActivityFragment }
            awaitTrue { runBlocking { component.activityDao().findActivityByName("Kayaking") } != null }
        }
    }

    @Test
    fun thePoundsWeightStepShowsAndStepsTheWeightInPoundsAndStoresTheActivity() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val component = activity.activityComponent
            runBlocking {
                component.appDatabase().bodyWeightRepository()
                    .saveBodyWeight(BodyWeightEntity(LocalDate(2026, 3, 14), BodyWeightEntity.WeightValue(80f)))
            }
            val nav = openSearch(activity)
            activity.findViewById<View>(R.id.back).performClick()
            awaitTrue { nav.currentDestination?.id == R.id.activityNameFragment }
            activity.findViewById<EditText>(R.id.fragment_create_recipe_name_name_text_input_edit_text).setText("Canoeing")
            idle()
            // The step ScreensNavigator.navigateForward takes when the unit system is imperial.
            nav.navigate(R.id.action_activityName_to_activityWeightPounds)
            awaitTrue { activity.findViewById<TextView>(R.id.weight_text) != null }
            val weight = activity.findViewById<TextView>(R.id.weight_text)
            awaitTrue { weight.text.toString() == "176" }

            activity.findViewById<View>(R.id.weight_plus_ten_button).performClick()
            awaitTrue { weight.text.toString() == "186" }
            activity.findViewById<View>(R.id.forward_button).performClick()

            awaitTrue { nav.currentDestination?.id == R.id.searchActivityFragment }
            awaitTrue { runBlocking { component.activityDao().findActivityByName("Canoeing") } != null }
        }
    }

    private fun openSearch(activity: MainActivity): androidx.navigation.NavController {
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        host.navController.navigate(R.id.search_activity)
        awaitTrue { host.navController.currentDestination?.id == R.id.searchActivityFragment }
        return host.navController
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** The screens update from database flows off the main thread, and the search waits for typing to pause. */
    private fun awaitTrue(condition: () -> Boolean) {
        repeat(200) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue(condition())
    }
}
