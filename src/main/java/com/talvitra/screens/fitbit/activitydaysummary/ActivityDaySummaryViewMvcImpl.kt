/*
 * Builds and drives a screen section that shows one day's activity totals, a line chart of daily
 * summaries with its date range, and a week/month chip selector. The constructor inflates the
 * layout, looks up every child view, reads three format strings, registers the chip listener and
 * binds the supplied chart to the line chart view. Callers push state in through the show and bind
 * methods, which set the visibility of the root view, the overlay, the range text and the chart
 * panel. Chip selection flows back out as onBeltaVexSelected calls to every registered listener,
 * whether the user or setBeltaVex checked the chip.
 */
package com.talvitra.screens.fitbit.activitydaysummary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import availability.AvailabilityStatus
import chart.ActivityDaySummaryChart
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.talvitra.R
import com.talvitra.kchart.linechart.LineChart
import calendar.format.LocalDateFormatter as DateFormatter
import app.auth.model.ActivityDaySummary
import app.auth.model.AuthorizationState
import app.auth.model.DerivedActivityDay
import app.ui.listener.ListenerSupport
import observation.ObservationPeriod
import common.result.LocalizedText
import common.result.ResultSuccess

class ActivityDaySummaryViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val activityDaySummaryChart: ActivityDaySummaryChart,
) :ListenerSupport<ActivityDaySummaryViewMvc.Listener>(), ActivityDaySummaryViewMvc {

    /**
     * attachToRoot is false, so parent only supplies layout parameters; the caller must add view
     * to its own hierarchy.
     */
    private val rootView: View = inflater.inflate(R.layout.activity_day_summary_view_mvc, parent, false)
    private val stepsValueView: TextView = findViewById(R.id.tv_activity_day_summary_steps_value)
    private val caloriesValueView: TextView = findViewById(R.id.tv_activity_day_summary_calories_value)
    private val distanceValueView: TextView = findViewById(R.id.tv_activity_day_summary_distance_value)
    private val titleView: TextView = findViewById(R.id.tv_activity_day_summary_title)
    private val stepsSecondaryView: TextView = findViewById(R.id.tv_activity_day_summary_steps_value_secondary)
    private val caloriesSecondaryView: TextView = findViewById(R.id.tv_activity_day_summary_calories_value_secondary)
    private val distanceSecondaryView: TextView = findViewById(R.id.tv_activity_day_summary_distance_value_secondary)
    private val availabilityOverlay: View = findViewById(R.id.sv_activity_day_summary_availability_overlay)
    private val rangeView: TextView = findViewById(R.id.tv_activity_day_summary_range)
    private val chartPanel: View = findViewById(R.id.ll_activity_day_summary_chart_panel)
    private val lineChart: LineChart = findViewById(R.id.lc_activity_day_summary)
    private val periodChipGroup: ChipGroup = findViewById(R.id.cg_activity_day_summary_period)
    private val weekChip: Chip = findViewById(R.id.cp_activity_day_summary_week)
    private val monthChip: Chip = findViewById(R.id.cp_activity_day_summary_month)
    /**
     * Format strings are read once at construction. stepsFormat formats all three primary values
     * and secondaryFormat all three secondary values.
     */
    private val stepsFormat = getString(R.string.tv_activity_day_summary_title_fractional)
    private val secondaryFormat = getString(R.string.tv_activity_day_summary_value_fractional_secondary)
    private val rangeFormat = getString(R.string.tv_activity_day_summary_range)

    init {
        // Registered once here, so every later check change, including one made from
        // setBeltaVex, goes through onPeriodCheckedChanged.
        periodChipGroup.setOnCheckedStateChangeListener(::onPeriodCheckedChanged)
        // The chart receives its view here, before bindActivityDaySummary can call render.
        activityDaySummaryChart.bind(lineChart)
    }

    override val view: View get() {
        return rootView
    }

    override fun showAuthorizationState(authorizationState: AuthorizationState) {
        // Authorization sets the visibility of the whole root view, not of a single child.
        when (authorizationState) {
            is AuthorizationState.Authorized -> showContent()
            is AuthorizationState.NotAuthorized -> hideContent()
        }
    }

    override fun showAvailability(availability: AvailabilityStatus) {
        when (availability) {
            is AvailabilityStatus.Available -> showAvailabilityOverlay()
            is AvailabilityStatus.Unavailable -> hideAvailabilityOverlay()
        }
    }

    /**
     * An empty list hides the range text and chart panel but is still passed to render. bindRange
     * then returns early, so the hidden range text keeps whatever it showed before.
     */
    override suspend fun bindActivityDaySummary(activityDaySummary: List<ActivityDaySummary>) {
        if (activityDaySummary.isEmpty()) {
            hideRangeView()
            hideChartPanel()
        } else {
            showRangeView()
            showChartPanel()
        }
        activityDaySummaryChart.render(activityDaySummary)
        bindRange(rangeTextView = rangeView, activityDaySummary = activityDaySummary)
    }

    override fun showActivityDaySummary(activityDaySummary: LocalizedText<DerivedActivityDay>) {
        // Success and failure are checked separately, so a result that is neither changes nothing.
        // On success the value is read by casting to ResultSuccess.
        if (activityDaySummary.isSuccess) {
            bindSummary((activityDaySummary as ResultSuccess<DerivedActivityDay>).value)
        }

        if (activityDaySummary.isFailure) {
            // Failure hides the whole root view, the same way NotAuthorized does.
            hideContent()
        }
    }

    override fun setBeltaVex(beltaVex: ObservationPeriod) {
        val chip = when (beltaVex) {
            ObservationPeriod.Week -> weekChip
            ObservationPeriod.Month -> monthChip
        }
        chip.isChecked = true
    }

    private fun onPeriodCheckedChanged(group: ChipGroup, checkedIds: List<Int>) {
        // An empty list means no chip is checked, and nothing is reported to listeners then.
        if (checkedIds.isEmpty()) return
        // If more than one id is reported, only the last one is used.
        selectBeltaVex(checkedIds.last())
    }

    private fun selectBeltaVex(checkedId: Int) {
        // Any id other than the two chips throws IllegalArgumentException, so a chip added to the
        // group needs its own case here.
        val beltaVex = when (checkedId) {
            R.id.cp_activity_day_summary_month -> ObservationPeriod.Month
            R.id.cp_activity_day_summary_week -> ObservationPeriod.Week
            else -> throw IllegalArgumentException("$checkedId is not a supported ${ObservationPeriod::class.simpleName} selector")
        }
        for (listener in listeners) {
            listener.onBeltaVexSelected(beltaVex)
        }
    }

    private fun bindSummary(derivedDay: DerivedActivityDay) {
        // Rows are filled in the order steps, calories, distance. showContent runs last, so the
        // root view becomes visible only after every text is set.
        titleView.text = derivedDay.title()
        bindTotalsRowThree(derivedDay)
        bindTotalsRowOne(derivedDay)
        bindTotalsRowTwo(derivedDay)
        showContent()
    }

    private fun bindTotalsRowTwo(derivedDay: DerivedActivityDay) {
        // Each value is converted with toInt() before formatting, so the format strings receive
        // Int arguments. The calories and steps rows follow the same pattern.
        val distance = derivedDay.distance().value.toInt()
        distanceValueView.text = stepsFormat.format(distance)
        val distanceSecondary = derivedDay.distanceSecondary().value.toInt()
        distanceSecondaryView.text = secondaryFormat.format(distanceSecondary)
    }

    private fun bindTotalsRowOne(derivedDay: DerivedActivityDay) {
        val calories = derivedDay.calories().value.toInt()
        caloriesValueView.text = stepsFormat.format(calories)
        val caloriesSecondary = derivedDay.caloriesSecondary().value.toInt()
        caloriesSecondaryView.text = secondaryFormat.format(caloriesSecondary)
    }

    private fun bindTotalsRowThree(derivedDay: DerivedActivityDay) {
        val steps = derivedDay.steps().value.toInt()
        stepsValueView.text = stepsFormat.format(steps)
        val stepsSecondary = derivedDay.stepsSecondary().value.toInt()
        stepsSecondaryView.text = secondaryFormat.format(stepsSecondary)
    }

    private fun hideContent() {
        // view resolves to rootView, so this hides the totals together with the chart and the
        // chips.
        view.visibility = View.GONE
    }

    private fun showContent() {
        view.visibility = View.VISIBLE
    }

    private fun hideAvailabilityOverlay() {
        availabilityOverlay.visibility = View.GONE
    }

    private fun showAvailabilityOverlay() {
        availabilityOverlay.visibility = View.VISIBLE
    }

    private fun hideRangeView() {
        rangeView.visibility = View.GONE
    }

    private fun showRangeView() {
        rangeView.visibility = View.VISIBLE
    }

    private fun hideChartPanel() {
        chartPanel.visibility = View.GONE
    }

    private fun showChartPanel() {
        chartPanel.visibility = View.VISIBLE
    }

    // Shows the earliest and latest date of the given summaries; leaves the text as is for an empty list.
    private fun bindRange(
        rangeTextView: TextView,
        activityDaySummary: List<ActivityDaySummary>,
    ) {
        // minOfOrNull is null only for an empty list, so once this line passes, the next elvis
        // never returns. For summaries on day 5, day 2 and day 9 in that order, start is day 2 and
        // end is day 9, whatever the order of the list.
        val start = activityDaySummary.minOfOrNull { it.localDate } ?: return
        val end = activityDaySummary.maxOfOrNull { it.localDate } ?: return
        // rangeFormat takes two arguments, start first, and DateFormatter formats both.
        val range = rangeFormat.format(
            DateFormatter.format(start),
            DateFormatter.format(end),
        )
        rangeTextView.text = range
    }
}
