/*
 * Robolectric tests of the body-weight tab. Each test starts MainActivity through onMainActivity,
 * stores weights with the app's own use case (store), opens the tab with openTab and polls with
 * await, because the screens update asynchronously. The tests cover the date label, the error page
 * and sharing; the list rows with their change and icons, and a tapped row opening the modify
 * form; the week summary panel appearing; and the period chart's lowest, highest and change values
 * before and after the month chip is chosen.
 */
package com.talvitra.fragbw

import com.talvitra.await
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.kchart.linechart.LineChart
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.minus
import app.bodyweight.model.PeriodFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The body-weight tab from the start, reached by the bottom bar: the selected day with "Add weight"
 * and sharing (job 50), the list of stored weights (53), the period chart (54) and the week
 * summary (55) on it, each fed by weights stored through the app's own use case.
 */
@RunWith(RobolectricTestRunner::class)
class BodyWeightScreensTest {

    @Test
    fun theTabShowsTheDayAddWeightWithoutOneShowsTheErrorPageAndSharingFollowsAStoredWeight() = onMainActivity { activity ->
        openTab(activity)
        val component = activity.activityComponent
        // The expected label is the first value of the app's own label stream, so the test follows
        // the app's formatting instead of hard-coding a date text.
        val label = runBlocking { component.selectedDateLabelProvider().labelStream.first() }
        await { activity.findViewById<TextView>(R.id.selected_date_label)?.text?.toString() == label }

        // The day has no weight to modify: "Add weight" opens the error page; back returns to the tab.
        activity.findViewById<Toolbar>(R.id.toolbar_dashboard_fragment).menu.performIdentifierAction(R.id.menu_item_add_bodyweight, 0)
        await { navController(activity).currentDestination?.id == R.id.bodyWeightErrorFragment }
        // The destination's root view is itself the TextView holding the message;
        // primaryNavigationFragment is the fragment currently shown by the nav host.
        val page = navHost(activity).childFragmentManager.primaryNavigationFragment!!.requireView() as TextView
        assertEquals(activity.getString(R.string.body_weight_error_message), page.text.toString())
        activity.onBackPressedDispatcher.onBackPressed()
        // This waits for the overlay view as well as the destination, since the tab's views are
        // rebuilt after going back and a view fetched earlier would be a stale one.
        await { navController(activity).currentDestination?.id == R.id.bodyWeightFragment && activity.findViewById<View>(R.id.dashboard_screen_overlay_view) != null }
        val overlay = activity.findViewById<View>(R.id.dashboard_screen_overlay_view)
        val share = activity.findViewById<Toolbar>(R.id.toolbar_dashboard_fragment).menu.findItem(R.id.menu_item_share)
        // With no weight stored, the overlay covers the tab and sharing is hidden.
        await { overlay.visibility == View.VISIBLE && !share.isVisible }

        // The weight is stored while the tab is open, so the next wait checks that the tab reacts
        // without being reopened.
        store(activity, component.selectedDateProvider().getSelectedDate(), 80.5f)

        await { overlay.visibility == View.GONE && share.isVisible && share.isEnabled }

        // Sharing hands the stored weights to the chooser as a file; once it returns, a toast says so.
        activity.findViewById<Toolbar>(R.id.toolbar_dashboard_fragment).menu.performIdentifierAction(R.id.menu_item_share, 0)
        // peek leaves the request in place; the nextStartedActivityForResult call below takes it.
        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        // The chooser request wraps the actual send intent in EXTRA_INTENT, and that inner intent
        // carries the file URI.
        val send = request.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
        // Feeds RESULT_OK back as if the chooser had returned, which is what triggers the toast.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        await { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.sharing_successful_message) }
    }

    @Test
    fun theListShowsTheStoredWeightsWithTheirChangeAndARowOpensItsModifyForm() = onMainActivity { activity ->
        val selectedDate = activity.activityComponent.selectedDateProvider()
        // Dates are relative to the selected day, so the test does not depend on the day it runs.
        val today = selectedDate.getSelectedDate()
        store(activity, today.minus(DatePeriod(days = 2)), 80f)
        store(activity, today, 79f)
        openTab(activity)

        // The RecyclerView is the list panel's first child.
        val list = activity.findViewById<ViewGroup>(R.id.body_weight_list_panel).getChildAt(0) as RecyclerView
        await { list.childCount == 2 }
        // Newest first; the newer weight went down, the first has nothing to compare with.
        val (newer, older) = List(2) { list.getChildAt(it) }
        // Weights are shown with one decimal; the change is 79 − 80 = −1.0.
        assertEquals("79.0", newer.findViewById<TextView>(R.id.weight_amount_value).text.toString())
        assertEquals("-1.0", newer.findViewById<TextView>(R.id.significant_weight_text).text.toString())
        // Icons are compared by the resource id the drawable was created from, via the shadow (see
        // icon).
        assertEquals(R.drawable.ic_weight_change_lose, icon(newer))
        assertEquals("80.0", older.findViewById<TextView>(R.id.weight_amount_value).text.toString())
        assertEquals(R.drawable.ic_weight_change_unknown, icon(older))

        // Tapping the older row should open its modify form and move the selected date to its day.
        older.performClick()

        await {
            navController(activity).currentDestination?.id == R.id.modifyBodyWeightFragment &&
                activity.findViewById<TextView>(R.id.body_weight_entry_weight)?.text?.toString() == "80.0"
        }
        // The tap also changed the shared selected date to the row's day.
        assertEquals(today.minus(DatePeriod(days = 2)), selectedDate.getSelectedDate())
    }

    @Test
    fun theWeekSummaryShowsOnceTheWeekHasAWeight() = onMainActivity { activity ->
        openTab(activity)
        await { activity.findViewById<View>(R.id.body_weight_chart_view) != null }
        val chart = activity.findViewById<View>(R.id.body_weight_chart_view)
        // The week summary panel is the chart's parent; it stays GONE while the week holds no
        // weight.
        val panel = chart.parent as View
        await { panel.visibility == View.GONE }

        store(activity, activity.activityComponent.selectedDateProvider().getSelectedDate(), 72f)

        await { panel.visibility == View.VISIBLE }
        await { activity.findViewById<View>(R.id.weight_no_data_text).visibility == View.GONE }
    }

    @Test
    fun thePeriodChartShowsLowestHighestAndChangeAndFollowsTheChosenPeriod() = onMainActivity { activity ->
        val component = activity.activityComponent
        // With the period shown at first, only the two latest weights count: max 84, min 83,
        // change 83 − 84 = −1.0. The month adds the 90 kg weight: max 90, change 83 − 90 = −7.0.
        val today = component.selectedDateProvider().getSelectedDate()
        store(activity, today.minus(DatePeriod(days = 20)), 90f)
        store(activity, today.minus(DatePeriod(days = 3)), 84f)
        store(activity, today, 83f)

        openTab(activity)
        await { activity.findViewById<TextView>(R.id.body_weight_period_max_value)?.text?.toString() == "84.0 kg" }
        assertEquals("83.0 kg", activity.findViewById<TextView>(R.id.body_weight_period_min_value).text.toString())
        await { activity.findViewById<TextView>(R.id.body_weight_period_progression_value).text.toString() == "-1.0 kg" }
        // Non-null data means the chart was given entries.
        assertNotNull(activity.findViewById<LineChart>(R.id.body_weight_period_chart).data)

        activity.findViewById<Chip>(R.id.body_weight_period_month).performClick()

        await { activity.findViewById<TextView>(R.id.body_weight_period_max_value).text.toString() == "90.0 kg" }
        // The chip's choice is kept in the period provider's stream, read here through its current
        // value.
        assertEquals(PeriodFilter.Month, component.bodyWeightPeriodStreamProvider().selectedObservationPeriodProvider.periodStream().value)
        await { activity.findViewById<TextView>(R.id.body_weight_period_progression_value).text.toString() == "-7.0 kg" }
    }

    private fun openTab(activity: MainActivity) {
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.bodyWeightFragment
        await { navController(activity).currentDestination?.id == R.id.bodyWeightFragment }
    }

    /**
     * Yields the resource id that the row's status drawable was created from, as recorded by
     * Robolectric's shadow.
     */
    private fun icon(row: View) = shadowOf(row.findViewById<ImageView>(R.id.weight_change_status_icon).drawable).createdFromResId

    /**
     * runBlocking returns only once the weight is stored.
     */
    private fun store(activity: MainActivity, date: LocalDate, kg: Float) = runBlocking {
        activity.activityComponent.createBodyWeightLocalUseCase()(object : BodyWeight {
            override val localDate = date
            override val weight = BodyWeight.Weight.of(kg)
        })
    }
}
