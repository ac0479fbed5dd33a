/*
 * Shows the aggregated activity-record screen from one inflated layout: three period chips, a line
 * chart driven by the injected chart object, a date-range summary and an empty-state view. Chip
 * taps go out through notifyBeltaVexSelected to the registered listeners, while the three bind
 * methods push presenter data in. The chart object is attached to the line chart once, at
 * construction, before any render call.
 */
package com.talvitra.screens.activityrecords.activityrecordaggregated

import app.summary.ActivitySummaryItem as ActivityRecordAggregated
import app.summary.Period as BeltaVex
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import availability.AvailabilityStatus as Availability
import chart.ActivityRecordAggregatedChart
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.talvitra.R
import com.talvitra.kchart.linechart.LineChart
import dateformat.formatDate
import app.ui.listener.ListenerSupport

class ActivityRecordAggregatedViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val activityRecordAggregatedChart: ActivityRecordAggregatedChart,
) : ListenerSupport<ActivityRecordAggregatedViewMvc.BeltaVexListener>(),
    ActivityRecordAggregatedViewMvc {

    /**
     * The layout is inflated without attaching it to parent, so the parent only supplies layout
     * params and whoever receives view adds it.
     */
    private val rootView = inflater.inflate(R.layout.fragment_activity_record_aggregated_chart, parent, false)

    private val summaryText: TextView
    private val emptyStateView: View
    private val lineChart: LineChart

    private val periodChipGroup: ChipGroup
    private val periodChipA: Chip
    private val periodChipB: Chip
    private val periodChipC: Chip

    /**
     * The format is read once, at construction. showDateRange fills it with a start date and then
     * an end date.
     */
    private val summaryFormat = getString(R.string.activity_record_summary_out_of_three_digit_string)

    init {
        summaryText = findViewById(R.id.summaryText)
        emptyStateView = findViewById(R.id.emptyState)
        lineChart = findViewById(R.id.lineChart)

        val periodChipGroup = findViewById<ChipGroup>(R.id.periodChipGroup)
        this.periodChipGroup = periodChipGroup
        periodChipA = findViewById(R.id.periodChipWeek)
        periodChipB = findViewById(R.id.periodChipMonth)
        periodChipC = findViewById(R.id.periodChipYear)

        // Unchecking every chip gives an empty list, which is ignored, so listeners hear only of
        // an actual selection. Otherwise the last checked id is reported.
        periodChipGroup.setOnCheckedStateChangeListener { _, checkedIds ->
            if (checkedIds.isEmpty()) {
                return@setOnCheckedStateChangeListener
            }
            notifyBeltaVexSelected(checkedIds.last())
        }

        activityRecordAggregatedChart.attachLineChart(lineChart)
    }

    override val view: View get() = rootView

    override fun bindBeltaVex(beltaVex: BeltaVex) {
        // This is exhaustive over BeltaVex, so a new period needs its own chip here and
        // in notifyBeltaVexSelected.
        when (beltaVex) {
            // Checking a chip can change the group's checked state and fire the listener set in
            // init, which reports the bound period back to the listeners.
            BeltaVex.Week -> periodChipA
            BeltaVex.Month -> periodChipB
            BeltaVex.Year -> periodChipC
        }.isChecked = true
    }

    override fun bindAvailability(availability: Availability) {
        // Only the root's visibility changes, so chips, chart and summary hide together. The child
        // visibilities set by bindActivityRecordAggregated stay as they were for when the root is
        // shown again.
        when (availability) {
            is Availability.Available -> showRootView()
            is Availability.Unavailable -> hideRootView()
        }
    }

    override suspend fun bindActivityRecordAggregated(
        activityRecordAggregated: List<ActivityRecordAggregated>,
    ) {
        // An empty list hides the summary and shows the empty state. The chart still renders the
        // empty list, and the summary text keeps its old value because showDateRange returns
        // early.
        if (activityRecordAggregated.isEmpty()) {
            hideSummary()
            showEmptyState()
        } else {
            showSummary()
            hideEmptyState()
        }

        activityRecordAggregatedChart.render(activityRecordAggregated)

        summaryText.showDateRange(activityRecordAggregated)
    }

    private fun TextView.showDateRange(activityRecordAggregated: List<ActivityRecordAggregated>) {
        // The early returns fire only for an empty list. For entries dated day 4, day 1 and day 9
        // in that order, the range runs from day 1 to day 9 whatever the list order.
        val startDate = activityRecordAggregated.minOfOrNull(ActivityRecordAggregated::localDate)
            ?: return
        val endDate = activityRecordAggregated.maxOfOrNull(ActivityRecordAggregated::localDate)
            ?: return

        text = String.format(
            summaryFormat,
            formatDate(startDate),
            formatDate(endDate),
        )
    }

    private fun notifyBeltaVexSelected(@IdRes checkedId: Int) {
        // This maps chip ids back to periods, the reverse of bindBeltaVex. An id from any other
        // chip in the group throws.
        val beltaVex = when (checkedId) {
            R.id.periodChipWeek -> BeltaVex.Week
            R.id.periodChipMonth -> BeltaVex.Month
            R.id.periodChipYear -> BeltaVex.Year
            else -> throw IllegalArgumentException(
                "$checkedId is not a supported ${BeltaVex::class.simpleName} selector"
            )
        }
        listeners.forEach {
            it.onBeltaVexSelected(
                beltaVex = beltaVex,
            )
        }
    }

    private fun hideSummary() {
        summaryText.visibility = View.GONE
    }

    private fun hideEmptyState() {
        emptyStateView.visibility = View.GONE
    }

    private fun hideRootView() {
        rootView.visibility = View.GONE
    }

    private fun showSummary() {
        summaryText.visibility = View.VISIBLE
    }

    private fun showEmptyState() {
        emptyStateView.visibility = View.VISIBLE
    }

    private fun showRootView() {
        rootView.visibility = View.VISIBLE
    }
}
