package macros

import android.view.LayoutInflater
import android.view.ViewGroup
import app.chart2.MacrosChart
import com.talvitra.R
import app.dashboard.mealentries2.AbstractMealEntriesView
import app.meal2.ChartRendererProvider

/**
 * attachToRoot is false, so the parent only supplies layout params and the inflated view is not
 * added to it here.
 */
class MacrosChartViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    viewMvcFactory: ChartRendererProvider,
    macrosChart: MacrosChart,
) : AbstractMealEntriesView(
    inflater.inflate(R.layout.selected_day_chart, parent, false),
    viewMvcFactory,
    macrosChart,
),
    MacrosChartViewMvc
