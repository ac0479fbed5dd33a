package com.talvitra.screens.bodyweight.zalvadex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.bodyweight.model.ExtremumItem
import app.bodyweight.model.PeriodFilter
import app.bodyweight.model.ProgressionFormatter
import app.bodyweight.model.ProgressionRange
import app.ui.listener.ListenerSupport
import app.zalvadex.chartrenderer.WeightChartRenderer
import calendar.format.LocalDateFormatter
import com.google.android.material.chip.ChipGroup
import com.talvitra.R
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.kchart.linechart.LineChart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import weight.WeightAvailability

/**
 * The body-weight period screen: chips pick the period (reported to the listeners), and the
 * lowest and highest weight, the change over the period and the weights as a line show what the
 * fragment hands in. Without any stored weight only the no-data text shows.
 */
class ZalvaDexViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val coroutineScope: CoroutineScope,
    private val chartRenderer: WeightChartRenderer,
    private val progressionFormatter: ProgressionFormatter,
) : ListenerSupport<ZalvaDexViewMvc.Listener>(), ZalvaDexViewMvc {

    override val view: View = inflater.inflate(R.layout.fragment_body_weight_period, parent, false)
    private val periodChips: ChipGroup = findViewById(R.id.body_weight_period_chips)
    private val content: View = findViewById(R.id.body_weight_period_content)
    private val noDataView: View = findViewById(R.id.body_weight_period_no_data)
    private val minValueView: TextView = findViewById(R.id.body_weight_period_min_value)
    private val minDateView: TextView = findViewById(R.id.body_weight_period_min_date)
    private val maxValueView: TextView = findViewById(R.id.body_weight_period_max_value)
    private val maxDateView: TextView = findViewById(R.id.body_weight_period_max_date)
    private val progressionValueView: TextView = findViewById(R.id.body_weight_period_progression_value)
    private val progressionRangeView: TextView = findViewById(R.id.body_weight_period_progression_range)

    /** The formatting of the newest change; a newer one cancels it. */
    private var progressionJob: Job? = null

    init {
        chartRenderer.attach(findViewById<LineChart>(R.id.body_weight_period_chart))
        // The provider starts on a week, so the week chip starts checked.
        periodChips.check(R.id.body_weight_period_week)
        periodChips.setOnCheckedStateChangeListener { _, checkedIds ->
            checkedIds.firstOrNull()?.let(::periodOf)?.let(::notifyIntervalSelected)
        }
    }

    override suspend fun bindBodyWeights(bodyWeights: List<BodyWeight>) {
        chartRenderer.render(bodyWeights)
    }

    override fun showBodyWeightMin(bodyWeight: ExtremumItem) {
        minValueView.text = bodyWeight.extremum
        minDateView.text = bodyWeight.date
    }

    override fun showBodyWeightMax(bodyWeight: ExtremumItem) {
        maxValueView.text = bodyWeight.extremum
        maxDateView.text = bodyWeight.date
    }

    /** The change is formatted in the unit system the user chose, which is read off the main thread. */
    override fun showProgression(bodyWeightProgression: ProgressionRange) {
        progressionRangeView.text = getString(
            R.string.body_weight_period_range_format,
            LocalDateFormatter.format(bodyWeightProgression.startDate),
            LocalDateFormatter.format(bodyWeightProgression.endDate),
        )
        progressionJob?.cancel()
        progressionJob = coroutineScope.launch(Dispatchers.Main) {
            progressionValueView.text = progressionFormatter(bodyWeightProgression.progression)
        }
    }

    override fun showAvailability(availability: WeightAvailability) {
        val available = availability is WeightAvailability.Available
        content.visibility = if (available) View.VISIBLE else View.GONE
        noDataView.visibility = if (available) View.GONE else View.VISIBLE
    }

    private fun periodOf(chipId: Int): PeriodFilter? = when (chipId) {
        R.id.body_weight_period_week -> PeriodFilter.Week
        R.id.body_weight_period_month -> PeriodFilter.Month
        R.id.body_weight_period_year -> PeriodFilter.Year
        R.id.body_weight_period_entire -> PeriodFilter.Entire
        else -> null
    }

    private fun notifyIntervalSelected(interval: PeriodFilter) {
        for (listener in listeners) {
            listener.onIntervalSelected(interval)
        }
    }
}
