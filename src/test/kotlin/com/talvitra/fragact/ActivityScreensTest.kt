/*
 * Drives the whole app under Robolectric to check the activity-records screen. One block sets the
 * selected day and writes three rows through the activity component's database: an 80 kg body
 * weight, an activity rated 0.15 kcal per kg per minute, and a 30-minute record of that activity.
 * The test then switches the bottom bar to the records tab and polls until the list shows the
 * name, the duration and the derived calories. The private findText searches the view tree for a
 * TextView holding exactly a given text.
 */
package com.talvitra.fragact

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.activity.data.ActivityEntity
import app.activity.data.CalKgMinDto
import app.bodyweight.entity.BodyWeightEntity
import app.dto.ActivityRecordEntity
import app.dto.DurationDto
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.await
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The day's activity records (job 42), on the Activities tab of the bottom bar, with their calories. */
@RunWith(RobolectricTestRunner::class)
class ActivityScreensTest {

    /**
     * The weight, the record and the selected date all use this one day; the expected 360 kcal
     * depends on the 80 kg weight being the one applied to the record.
     */
    private val day = LocalDate(2026, 3, 14)

    @Test
    fun activityRecordsShowTheSelectedDaysRecordsWithTheirCalories() {
        // setup() runs the activity up to resumed, and use closes the controller when the block
        // ends.
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val component = activity.activityComponent
            // runBlocking finishes every write before the tab is switched.
            runBlocking {
                // Set first, so the records screen lists this day's records.
                component.selectedDateProvider().setSelectedDate(day)
                val database = component.appDatabase()
                database.bodyWeightRepository().saveBodyWeight(BodyWeightEntity(day, BodyWeightEntity.WeightValue(80f)))
                // The id returned by insertActivity ties the record below to this activity.
                val running = database.activityDao().insertActivity(ActivityEntity("Running", CalKgMinDto(0.15f)))
                database.activityRecordDao().insert(ActivityRecordEntity(running, DurationDto(30), day))
            }
            // Assigning selectedItemId navigates just as a tap on the bar item would.
            activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.activityRecordsFragment

            // 0.15 kcal/kg/min × 80 kg × 30 min
            await { activity.findViewById<View>(R.id.recycler_activity_records)?.let { root -> listOf("Running", "30 min", "360 kcal").all { root.findText(it) } } == true }
        }
    }

    /**
     * Depth-first and whole-text only, so "360 kcal" must be a TextView's entire text; an empty
     * group or a non-text leaf yields false.
     */
    private fun View.findText(text: String): Boolean = when (this) {
        is TextView -> this.text.toString() == text
        is ViewGroup -> (0 until childCount).any { getChildAt(it).findText(text) }
        else -> false
    }
}
