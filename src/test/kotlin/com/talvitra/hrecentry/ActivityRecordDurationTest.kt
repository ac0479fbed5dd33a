package com.talvitra.hrecentry

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import app.activity.data.ActivityEntity
import app.activity.data.CalKgMinDto
import app.bodyweight.entity.BodyWeightEntity
import com.google.android.material.bottomnavigation.BottomNavigationView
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
 * Recording an activity for the selected day by its duration (job 41) and changing a record's
 * duration (job 43), as a user does it: the Activities tab, its search button, tapping a found
 * activity, giving the minutes; then long-pressing the record and stepping its duration.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityRecordDurationTest {

    private val day = LocalDate(2026, 3, 14)

    @Test
    fun recordsAnActivityForTheSelectedDayAndChangesItsDuration() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val component = activity.activityComponent
            runBlocking {
                component.selectedDateProvider().setSelectedDate(day)
                component.appDatabase().bodyWeightRepository()
                    .saveBodyWeight(BodyWeightEntity(day, BodyWeightEntity.WeightValue(80f)))
                component.activityDao().insertActivity(ActivityEntity("Running", CalKgMinDto(0.15f)))
            }
            val nav = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

            // The Activities tab, then its search button.
            activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.activityRecordsFragment
            awaitTrue { nav.currentDestination?.id == R.id.activityRecordsFragment }
            activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_search, 0)
            awaitTrue { nav.currentDestination?.id == R.id.searchActivityFragment }

            // Find the activity and tap it: the duration screen shows it with its calories per minute.
            activity.findViewById<EditText>(R.id.search_input).setText("run")
            val results = activity.findViewById<ViewGroup>(R.id.activities_recycler)
            awaitTrue { results.findText("Running") != null }
            results.findText("Running")!!.clickableAncestor().performClick()
            awaitTrue { nav.currentDestination?.id == R.id.provideDurationFragment }
            awaitTrue { activity.findViewById<TextView>(R.id.provide_duration_name)?.text.toString() == "Running" }
            assertEquals("12.0 kcal/min", activity.findViewById<TextView>(R.id.provide_duration_cal_min).text.toString())

            activity.findViewById<EditText>(R.id.provide_duration_minutes).setText("45")
            activity.findViewById<View>(R.id.provide_duration_save).performClick()

            // Stored for the selected day; back on the search.
            awaitTrue { nav.currentDestination?.id == R.id.searchActivityFragment }
            val recorded = runBlocking { component.activityRecordIdStatePresenter().getRecords().first() }
            assertEquals(listOf(Triple("Running", "45 min", "540 kcal")), recorded.map { Triple(it.name, it.durationLabel, it.caloriesLabel) })

            // Back to the day's records; a long press opens the duration change.
            activity.onBackPressedDispatcher.onBackPressed()
            awaitTrue { nav.currentDestination?.id == R.id.activityRecordsFragment }
            val records = activity.findViewById<ViewGroup>(R.id.recycler_activity_records)
            awaitTrue { records.findText("45 min") != null }
            records.findText("Running")!!.longClickableAncestor().performLongClick()
            awaitTrue { nav.currentDestination?.id == R.id.modifyDurationFragment }
            val duration = activity.findViewById<TextView>(R.id.modify_duration_duration)
            awaitTrue { duration.text.toString() == "45 min" }

            // Two steps up and one down: 50 minutes, 0.15 kcal/kg/min × 80 kg × 50 min.
            activity.findViewById<View>(R.id.modify_duration_plus).performClick()
            awaitTrue { duration.text.toString() == "50 min" }
            activity.findViewById<View>(R.id.modify_duration_plus).performClick()
            awaitTrue { duration.text.toString() == "55 min" }
            activity.findViewById<View>(R.id.modify_duration_minus).performClick()
            awaitTrue { duration.text.toString() == "50 min" }
            assertEquals("600 kcal", activity.findViewById<TextView>(R.id.modify_duration_calories).text.toString())
            activity.findViewById<View>(R.id.modify_duration_save).performClick()

            awaitTrue { nav.currentDestination?.id == R.id.activityRecordsFragment }
            awaitTrue {
                val stored = runBlocking { component.activityRecordIdStatePresenter().getRecords().first() }
                stored.map { it.durationLabel to it.caloriesLabel } == listOf("50 min" to "600 kcal")
            }
            // The records screen's view was built anew on the way back.
            val shown = activity.findViewById<ViewGroup>(R.id.recycler_activity_records)
            awaitTrue { shown.findText("50 min") != null && shown.findText("600 kcal") != null }
        }
    }

    private fun View.findText(text: String): View? = when (this) {
        is TextView -> takeIf { this.text.toString() == text }
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
        else -> null
    }

    private fun View.clickableAncestor(): View =
        if (hasOnClickListeners()) this else (parent as View).clickableAncestor()

    private fun View.longClickableAncestor(): View =
        if (isLongClickable) this else (parent as View).longClickableAncestor()

    /** The screens update from database flows off the main thread; waits for them a while. */
    private fun awaitTrue(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue("condition not met in time", condition())
    }
}
