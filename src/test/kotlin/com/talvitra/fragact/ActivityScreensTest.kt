package com.talvitra.fragact

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import app.activity.data.ActivityEntity
import app.activity.data.ActivityFavoriteDto
import app.activity.data.CalKgMinDto
import app.activity.navigation.ActivityActions
import app.activity.serialization.IdDto
import app.bodyweight.entity.BodyWeightEntity
import app.dto.ActivityRecordEntity
import app.dto.DurationDto
import com.talvitra.MainActivity
import com.talvitra.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The activity screens reached from the start: the day's activity records (job 42), the records
 * aggregated over a period (job 47), modifying an activity's calories per minute (job 40) and
 * deleting a custom activity (job 45), each through the navigation actions the app's navigators fire.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityScreensTest {

    private val day = LocalDate(2026, 3, 14)

    @Test
    fun activityRecordsShowTheSelectedDaysRecordsWithTheirCalories() = onStartedApp { activity ->
        val component = activity.activityComponent
        runBlocking {
            component.selectedDateProvider().setSelectedDate(day)
            val running = runningAt80Kg(activity)
            component.appDatabase().activityRecordDao().insert(ActivityRecordEntity(running, DurationDto(30), day))
        }
        navController(activity).navigate(R.id.second_action)

        // 0.15 kcal/kg/min × 80 kg × 30 min
        val root = awaitView<View>(activity, R.id.recycler_activity_records)
        awaitTexts(root, "Running", "30 min", "360 kcal")
    }

    @Test
    fun aggregatedRecordsShowTheRangeOfTheDaysWithActivity() = onStartedApp { activity ->
        val component = activity.activityComponent
        runBlocking {
            component.selectedDateProvider().setSelectedDate(day)
            val running = runningAt80Kg(activity)
            val records = component.appDatabase().activityRecordDao()
            records.insert(ActivityRecordEntity(running, DurationDto(30), day))
            records.insert(ActivityRecordEntity(running, DurationDto(10), LocalDate(2026, 3, 12)))
        }
        navController(activity).navigate(R.id.activityRecordAggregatedFragment)

        val summary = awaitView<TextView>(activity, R.id.summaryText)
        awaitTrue { summary.isShown && summary.text.contains("12") && summary.text.contains("14") }
    }

    @Test
    fun modifyingAnActivityStoresTheSteppedCaloriesPerMinute() = onStartedApp { activity ->
        val component = activity.activityComponent
        val running = runBlocking { runningAt80Kg(activity) }
        navController(activity).navigate(ActivityActions.actionToModifyActivity(Json.encodeToString(IdDto(running))))

        // 0.15 kcal/kg/min × 80 kg = 12 kcal/min, stepped up by one
        val value = awaitView<TextView>(activity, 2131362215)
        awaitEquals("12") { value.text.toString() }
        awaitView<View>(activity, 2131362211).performClick()
        awaitEquals("13") { value.text.toString() }
        awaitView<View>(activity, 2131362252).performClick()

        awaitTrue {
            val stored = runBlocking { component.appDatabase().activityDao().observeActivityEntries(IdDto(running)).first() }
            kotlin.math.abs(stored.first().calorieRate.value - 13f / 80f) < 0.001f
        }
    }

    @Test
    fun deletingACustomActivityRemovesIt() = onStartedApp { activity ->
        val component = activity.activityComponent
        val running = runBlocking { runningAt80Kg(activity) }
        navController(activity).navigate(ActivityActions.actionToDeleteActivity(Json.encodeToString(IdDto(running))))

        val dialog = awaitDialog(activity)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        awaitTrue {
            runBlocking { component.appDatabase().activityDao().observeActivityEntries(IdDto(running)).first() }.isEmpty()
        }
    }

    @Test
    fun favouritesListTheFavouriteActivitiesWithTheirCaloriesPerMinute() = onStartedApp { activity ->
        val component = activity.activityComponent
        runBlocking {
            val running = runningAt80Kg(activity)
            component.appDatabase().activityDao().insertActivity(ActivityEntity("Rowing", CalKgMinDto(0.1f)))
            component.appDatabase().activityFavoriteDao().insertFavorite(ActivityFavoriteDto(IdDto(running)))
        }
        navController(activity).navigate(R.id.activityFavoritesFragment)

        // Only the favourite, with 0.15 kcal/kg/min × 80 kg per minute
        val root = activity.findViewById<View>(R.id.navHostFragment)
        awaitTexts(root, "Running", String.format(java.util.Locale.getDefault(), "%.1f", 12f))
        assertTrue(!root.findText("Rowing"))
    }

    private suspend fun runningAt80Kg(activity: MainActivity): Long {
        val database = activity.activityComponent.appDatabase()
        database.bodyWeightRepository().saveBodyWeight(BodyWeightEntity(day, BodyWeightEntity.WeightValue(80f)))
        return database.activityDao().insertActivity(ActivityEntity("Running", CalKgMinDto(0.15f)))
    }

    private fun onStartedApp(test: (MainActivity) -> Unit) {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller -> test(controller.get()) }
    }

    private fun navController(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }

    /** The screens update from database flows off the main thread; waits for them a while. */
    private fun awaitTrue(condition: () -> Boolean) {
        repeat(150) {
            idle()
            if (condition()) return
        }
        assertTrue(condition())
    }

    private fun <T> awaitEquals(expected: T, actual: () -> T) {
        repeat(150) {
            idle()
            if (actual() == expected) return
        }
        assertEquals(expected, actual())
    }

    private fun <T : View> awaitView(activity: MainActivity, id: Int): T {
        awaitTrue { activity.findViewById<View>(id) != null }
        return activity.findViewById(id)
    }

    private fun awaitTexts(root: View, vararg texts: String) {
        awaitTrue { texts.all { text -> root.findText(text) } }
    }

    private fun View.findText(text: String): Boolean = when (this) {
        is TextView -> this.text.toString() == text
        is ViewGroup -> (0 until childCount).any { getChildAt(it).findText(text) }
        else -> false
    }

    private fun awaitDialog(activity: MainActivity): AlertDialog {
        var dialog: Dialog? = null
        awaitTrue {
            val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
            dialog = host.childFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()?.dialog
            dialog?.isShowing == true
        }
        assertNotNull(dialog)
        return dialog as AlertDialog
    }
}
