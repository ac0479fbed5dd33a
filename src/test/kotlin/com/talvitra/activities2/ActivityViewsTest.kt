/*
 * Inflates single screen views under Robolectric and drives their widgets directly. Each test adds
 * a listener that appends every callback to a list, acts on the inflated widgets, and then checks
 * both the list and what the view shows. This tests the views on their own: no presenter or
 * database is involved.
 */
package com.talvitra.activities2

import activity.model.Activity2
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.summary.ActivityRecordSummary
import app.summary.ActivitySummaryItem
import app.summary.Period
import availability.AvailabilityStatus
import base.ViewMvcFactory
import chart.ActivityRecordAggregatedChart
import com.google.android.material.chip.Chip
import com.talvitra.R
import com.talvitra.screens.activities.createactivity.name.ActivityNameViewImpl
import com.talvitra.screens.activities.createactivity.name.ActivityNameViewMvc
import com.talvitra.screens.activityrecords.ActivityRecordsView
import com.talvitra.screens.activityrecords.ActivityRecordsViewImpl
import com.talvitra.screens.activityrecords.activityrecordaggregated.ActivityRecordAggregatedViewMvc
import com.talvitra.screens.activityrecords.activityrecordaggregated.ActivityRecordAggregatedViewMvcImpl
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The activity screens' views report what the user does and show what they are given.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityViewsTest {

    /**
     * Views are inflated with the app's theme R.style.Theme_Talvitra wrapped around the
     * application, rather than with the application's own theme.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Talvitra)
    private val inflater = LayoutInflater.from(context)

    @Test
    fun nameStepReportsTheTypedLabelAndForward() {
        // The view is made without a parent.
        val view = ActivityNameViewImpl(inflater, null)
        val events = mutableListOf<String>()
        view.addListener(object : ActivityNameViewMvc.CreateRecipeViewListener {
            override fun onNavigateForwardClicked() { events += "forward" }
            override fun onNavigateBackClicked() { events += "back" }
            override fun onLabelChanged(label: Activity2.ActivityLabel) { events += label.value }
        })

        // The surrounding spaces are typed on purpose: the label reported is "Rowing", trimmed.
        view.view.findViewById<EditText>(R.id.fragment_create_recipe_name_name_text_input_edit_text).setText("  Rowing ")
        view.view.findViewById<View>(R.id.fragment_create_recipe_name_next_button).performClick()

        // One label event followed by "forward": the typed text is reported before the next
        // button's click.
        assertEquals(listOf("Rowing", "forward"), events)
    }

    @Test
    fun aggregatedChartReportsThePickedPeriodAndHidesWhenUnavailable() {
        val view = ActivityRecordAggregatedViewMvcImpl(inflater, null, ActivityRecordAggregatedChart(context))
        val picked = mutableListOf<Period>()
        view.addListener(object : ActivityRecordAggregatedViewMvc.BeltaVexListener {
            override fun onBeltaVexSelected(beltaVex: Period) { picked += beltaVex }
        })

        // As the first element of `picked` shows, binding Week is reported to the listener as well
        // as set on the view.
        view.bindBeltaVex(Period.Week)
        view.view.findViewById<Chip>(R.id.periodChipYear).performClick()
        // Unavailable hides the whole root view with GONE, not just the chart.
        view.bindAvailability(AvailabilityStatus.Unavailable)

        assertEquals(listOf(Period.Week, Period.Year), picked)
        assertEquals(View.GONE, view.view.visibility)
    }

    @Test
    fun recordsListShowsEachRecordAndReportsALongTap() {
        // Rows of the list are made through this ViewMvcFactory.
        val view = ActivityRecordsViewImpl(inflater, null, ViewMvcFactory(inflater))
        val longTapped = mutableListOf<String>()
        view.addListener(object : ActivityRecordsView.ActivityRecordsViewListener {
            override fun onShareActivityRecordsClicked() = Unit
            override fun onSearchClicked() = Unit
            override fun onFilterClicked() = Unit
            override fun onFavoritesClicked() = Unit
            override fun onActivityRecordClicked(activityRecord: ActivityRecordSummary) = Unit
            override fun onActivityRecordLongClicked(activityRecord: ActivityRecordSummary) { longTapped += activityRecord.name }
        })
        val recycler = view.view.findViewById<RecyclerView>(R.id.recycler_activity_records)
        // The derived values match the labels: 360 kcal burned, a change of -360 and 30 minutes.
        val record = ActivityRecordSummary(
            id = object : app.summary.ActivityRecord.ActivityRecordId { override val value = 1L },
            name = "Running", durationLabel = "30 min", caloriesLabel = "360 kcal",
            derived = app.dto.ActivityRecordDerivedDto(
                app.dto.ActivityRecordDerivedDto.Calories(360f),
                app.dto.ActivityRecordDerivedDto.CaloriesChange(-360f),
                app.dto.ActivityRecordDerivedDto.Duration(30),
            ),
        )

        view.bindActivityRecords(listOf(record))
        // RecyclerView creates its rows only in measure and layout; without these two calls
        // getChildAt(0) would return null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        val row = recycler.getChildAt(0)
        // A long press on the row reports its record to onActivityRecordLongClicked, which stores
        // the name.
        row.performLongClick()

        assertEquals("360 kcal", row.findViewById<TextView>(R.id.activity_record_calories).text.toString())
        assertEquals(listOf("Running"), longTapped)
        view.bindAvailability(AvailabilityStatus.Unavailable)
        // Once Unavailable is bound, the share action in the toolbar menu is hidden.
        assertTrue(!view.view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.action_share).isVisible)
    }
}
