/*
 * Drives a dashboard nutrition summary panel inflated from a layout: two period chips, a line
 * chart, a date-range text, four macro rows and an empty-state note. Chip changes are turned into
 * a Period and passed to every registered listener. The caller pushes state back in through three
 * entry points: showBeltaVex checks the chip for a period, showAvailability shows or hides the
 * whole panel, and renderMealData switches between the macro rows and the empty note, then draws
 * the chart and the date range.
 */
package com.talvitra.screens.dashboard.nutritionsummary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import calendar.state.AvailabilityState
import app.nutrition.chart.NutritionChartRenderer
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.talvitra.R
import com.talvitra.kchart.linechart.LineChart
import formatting.InstantFormatter
import app.ui.listener.ListenerSupport
import mellaren.derived.NutritionEntry
import mellaren.derived.Period

class NutritionSummaryViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    nutritionSummaryChart: NutritionChartRenderer
) : ListenerSupport<NutritionSummaryViewMvc.ObservationIntervalListener>(),
    NutritionSummaryViewMvc {

    private val nutritionChart: NutritionChartRenderer = nutritionSummaryChart
    private val rootView: View = inflater.inflate(R.layout.nutrition_summary_content, parent, false)
    /**
     * These lookups run in declaration order, so they must stay below rootView, which has to be
     * inflated first.
     */
    private val lineChart: LineChart = findViewById(R.id.wut_line_chart)
    private val caloriesText: TextView = findViewById(R.id.wut_calories_text)
    private val chipGroup: ChipGroup = findViewById(R.id.period_chip_group)
    private val periodChipB: Chip = findViewById(R.id.period_chip_b)
    private val periodChipA: Chip = findViewById(R.id.period_chip_a)
    private val emptyView: View = findViewById(R.id.wut_note_empty_summary)
    private val macroRowOne: View = findViewById(R.id.summary_row_protein)
    private val macroRowTwo: View = findViewById(R.id.summary_row_fat)
    private val macroRowThree: View = findViewById(R.id.summary_row_carbohydrate)
    private val macroRowFour: View = findViewById(R.id.summary_row_fiber)

    /**
     * lazyOf wraps a value that is already computed, so the format string is read from resources
     * at construction, not on first use.
     */
    private val caloriesFormat = lazyOf(context.getString(R.string.format_calories_count))
    private val caloriesFormatValue get() = caloriesFormat.value

    override val view: View get() = rootView

    init {
        with(chipGroup) {
            setOnCheckedStateChangeListener { group, checkedList ->
                onPeriodChipChecked(group, checkedList)
            }
        }
        // The chart is attached once here, before any renderMealData call can reach
        // nutritionChart.render.
        nutritionChart.attach(lineChart)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPeriodChipChecked(
        group: ChipGroup,
        checkedIds: List<Int>
    ) {
        // The list is empty when every chip is unchecked; listeners are not called, so they keep
        // the last period they received.
        if (checkedIds.isEmpty()) {
            return // No chip is checked
        }

        // If more than one chip is checked, only the last id in the list is used.
        val checkedChipId = checkedIds.last() // Use the most recently checked chip
        selectPeriod(checkedChipId)
    }

    private fun hide(view: View) {
        view.visibility = View.GONE
    }

    private fun selectPeriod(@IdRes checkedId: Int) {
        // Any id other than the two chips throws, e.g. an id of 42 gives "42 is not a supported
        // Period selector".
        val period: Period = when (checkedId) {
            // Chip A means Month and chip B means Week; this must stay in step with the mapping in
            // showBeltaVex.
            R.id.period_chip_a -> Period.Month
            R.id.period_chip_b -> Period.Week
            else -> {
                throw IllegalArgumentException(
                    checkedId.toString() +
                            " is not a supported " +
                            Period::class.simpleName +
                            " selector"
                )
            }
        }

        // Every registered listener receives the same Period, in the order forEach visits them.
        listeners.forEach { listener ->
            listener.onIntervalSelected(period)
        }
    }

    private fun showMacros() {
        hide(emptyView)
        show(caloriesText)
        show(macroRowOne)
        show(macroRowTwo)
        show(macroRowThree)
        show(macroRowFour)
    }

    private fun showEmptyState() {
        show(emptyView)
        hide(caloriesText)
        hide(macroRowOne)
        hide(macroRowTwo)
        hide(macroRowThree)
        hide(macroRowFour)
    }

    private fun showContent() {
        show(view)
    }

    private fun hideContent() {
        hide(view)
    }

    private fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    // Shows the earliest and latest date of the entries
    private fun bindCaloriesRange(textView: TextView, macroCals: List<NutritionEntry>) {
        // An empty list returns here and leaves the text unchanged; with a single entry, start and
        // end are the same date.
        val start = macroCals.minOfOrNull { it.localDate } ?: return
        val end = macroCals.maxOfOrNull { it.localDate } ?: return
        val startString = InstantFormatter.format(start)
        val endString = InstantFormatter.format(end)
        // The format string must accept two string arguments, the earliest date first and then the
        // latest.
        textView.text = String.format(
            caloriesFormatValue,
            startString,
            endString
        )
    }

    override fun showBeltaVex(beltaVex: Period) {
        // Week maps to chip B and Month to chip A, the reverse of selectPeriod's lookup order;
        // both mappings must change together.
        val chip: Chip = when (beltaVex) {
            Period.Week -> periodChipB
            Period.Month -> periodChipA
        }
        chip.isChecked = true
    }

    override fun showAvailability(availability: AvailabilityState) {
        // This hides or shows the whole root view, separately from the empty-state switch in
        // renderMealData.
        when (availability) {
            is AvailabilityState.Available -> {
                showContent()
            }
            is AvailabilityState.Unavailable -> {
                hideContent()
            }
        }
    }

    override suspend fun renderMealData(macrosCaloriesLocalDates: List<NutritionEntry>) {
        // Visibility is set first, then the chart is drawn. On an empty list the range text keeps
        // its old value, but showEmptyState has already hidden it.
        when (macrosCaloriesLocalDates.isNotEmpty()) {
            true -> showMacros()
            false -> showEmptyState()
        }
        nutritionChart.render(macrosCaloriesLocalDates)
        bindCaloriesRange(caloriesText, macrosCaloriesLocalDates)
    }
}
