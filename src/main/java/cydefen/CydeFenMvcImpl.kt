/*
 * Inflates content_macros_coordinator_ without attaching it to the parent. It then passes that
 * root, the view factory and the chart to AbstractMealEntriesView, which supplies every CydeFenMvc
 * behaviour.
 */
package cydefen

import android.view.LayoutInflater
import android.view.ViewGroup
import com.talvitra.R
import app.chart2.MacrosChart
import app.dashboard.mealentries2.AbstractMealEntriesView
import app.ui.mvc.ViewMvcFactory

internal class CydeFenMvcImpl(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewMvcFactory: ViewMvcFactory,
        macrosChart: MacrosChart
) : AbstractMealEntriesView(
                inflater.inflate(R.layout.content_macros_coordinator_, parent, false),
                viewMvcFactory,
                macrosChart
), CydeFenMvc {
}
