/*
 * Inflates the selected-day chart layout without attaching it to the parent. It then hands the
 * layout, the factory and the chart to the shared meal-entries base view.
 */
package macros

import android.view.LayoutInflater
import android.view.ViewGroup
import app.chart2.MacrosChart
import com.talvitra.R
import app.dashboard.mealentries2.AbstractMealEntriesView
import app.ui.mvc.ViewMvcFactory

internal class MacrosChartViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    viewMvcFactory: ViewMvcFactory,
    macrosChart: MacrosChart,
) : AbstractMealEntriesView(
    inflater.inflate(R.layout.selected_day_chart, parent, false),
    viewMvcFactory,
    macrosChart,
),
    MacrosChartViewMvc
