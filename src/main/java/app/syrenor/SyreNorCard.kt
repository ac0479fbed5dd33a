/*
 * Inflates a weekday activity card with a bar chart and hands the chart to the renderer once, at
 * construction. Each records update shows the empty view for an empty list and hides it otherwise,
 * then delegates drawing to the renderer. Availability shows or hides the whole card.
 */
package app.syrenor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.summary.DailyCalories
import app.ui.listener.BaseComponent as BaseViewMvc
import availability.AvailabilityStatus
import com.talvitra.R
import com.talvitra.kchart.barchart.BarChart
import lanviro.LanviRoRenderer

internal class SyreNorCard(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val activityRecordLanviRo: LanviRoRenderer
) : BaseViewMvc(), SyreNorView {

    override val view: View = inflater.inflate(R.layout.activity_weekday_card, parent, false)

    private val barChart: BarChart = findViewById(R.id.chart)
    private val emptyView = findViewById<View>(R.id.empty_view)

    init {
        // Attaching here, once per card, means every later render call draws into this card's
        // chart.
        activityRecordLanviRo.attach(barChart)
    }

    private fun View.hide() {
        visibility = View.GONE
    }

    private fun hideEmptyView() = emptyView.hide()
    private fun hideRootView() = view.hide()

    private fun View.show() {
        visibility = View.VISIBLE
    }

    private fun showEmptyView() = emptyView.show()
    private fun showRootView() = view.show()

    override suspend fun setRecords(activityRecordWeekday: List<DailyCalories>) {
        // An empty list still goes to render after the empty view is shown.
        if (activityRecordWeekday.isNotEmpty()) hideEmptyView() else showEmptyView()
        activityRecordLanviRo.render(activityRecordWeekday)
    }

    /**
     * Unavailable uses GONE, so the hidden card takes no layout space.
     */
    override fun setAvailability(availability: AvailabilityStatus) = when (availability) {
        is AvailabilityStatus.Available -> showRootView()
        is AvailabilityStatus.Unavailable -> hideRootView()
    }
}
