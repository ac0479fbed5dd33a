package chart

import app.auth.model.ActivityDaySummary
import com.talvitra.kchart.linechart.LineChart

/**
 * Draws the stored days of Fitbit activity of the chosen period into a line chart: [bind] takes
 * the view once, then each [render] draws new days into it.
 */
interface ActivityDaySummaryChart {

    fun bind(chart: LineChart)

    suspend fun render(values: List<ActivityDaySummary>)
}
